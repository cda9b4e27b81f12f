package http;

public interface TaskCallback {

    /**
     * Called for a 2xx answer, with its status and body.
     */
    void onSuccess(Request request, Response response);

    // the server answered with a status other than 2xx
    void onError(Request request, int status, String body);

    // no answer: the connection or the read failed
    void onFailure(Request request, Throwable error, Response response);
}
