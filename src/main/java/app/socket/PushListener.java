/*
 * Receives each push frame's body from PushClient as UTF-8 text.
 */
package app.socket;

public interface PushListener {
	void onPush(String msg);
}
