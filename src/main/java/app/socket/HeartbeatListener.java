/*
 * Callback that PushClient invokes whenever a control frame arrives.
 */
package app.socket;

public interface HeartbeatListener {
	void onHeartbeat();
}
