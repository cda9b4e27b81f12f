/*
 * Callback given the client and its parsed reply after a successful login.
 */
package app.socket;

import org.json.JSONObject;

public interface LoginListener {
	void onLogin(PushClient client, JSONObject info);
}
