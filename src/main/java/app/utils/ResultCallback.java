/*
 * Callbacks for a request's messages, signed result, progress and completion.
 */
package app.utils;

public interface ResultCallback {

    void onMessage(String subscription);

    void onResult(String requestJson, String signature);

    void onProgress(int progress);

    void onComplete();
}
