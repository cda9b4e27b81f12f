package app.socket;

public interface CloseListener {
    void onClosed(int code, String reason);
}
