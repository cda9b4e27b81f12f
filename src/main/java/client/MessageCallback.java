/*
 * Receives one reply as a KeyValue; BillingDispatcher takes its value as the type and its key as
 * the body.
 */
package client;

import app.api.KeyValue;

public interface MessageCallback {
    void onMessage(KeyValue message);
}
