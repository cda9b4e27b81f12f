/*
 * Called when a SocketClient connects, with the connection info as JSON.
 */
package client;

import org.json.JSONObject;

public interface ConnectionListener {
    void onConnected(SocketClient client, JSONObject info);
}
