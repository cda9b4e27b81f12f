package app.socket;

public interface ErrorListener {
    void onError(String error);
}
