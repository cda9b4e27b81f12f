/*
 * Starts a GET as soon as it is built, on one shared OkHttp client, and reports the outcome once
 * through TaskCallback. A 2xx answer ends as SUCCEEDED and onSuccess, and any other status as
 * COMPLETED and onError. A bad URL, a network failure or a failed body read ends as FAILED and
 * onFailure. cancel stops the call and drops any callback not yet run.
 */
package urlloader;

import java.io.IOException;

import analytics.AppContext;
import http.Request;
import http.Response;
import http.TaskCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

// An asynchronous GET of one URL; the callback comes back on the main looper
public class GetRequest extends Request {

    public enum State {
        PENDING,
        SUCCEEDED,
        COMPLETED,
        FAILED
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final TaskCallback callback;
    private final Call call;
    /**
     * Volatile because deliver writes it on the main thread while cancel and getState may run
     * elsewhere.
     */
    private volatile State state = State.PENDING;
    private volatile boolean cancelled;

    public GetRequest(String url, TaskCallback callback) {
        super(url);
        this.callback = callback;
        Call created = null;
        try {
            created = CLIENT.newCall(new okhttp3.Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            // a string that is no URL fails through the callback, as a refused request does
            deliver(State.FAILED, 0, null, e);
        }
        this.call = created;
        // A bad URL leaves call null; its failure is already posted, so there is nothing to
        // enqueue.
        if (call == null) {
            return;
        }
        this.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(State.FAILED, 0, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // try-with-resources closes the response on both paths, releasing its connection.
                try (okhttp3.Response r = response) {
                    String body = r.body() != null ? r.body().string() : null;
                    deliver(r.isSuccessful() ? State.SUCCEEDED : State.COMPLETED, r.code(), body, null);
                } catch (IOException e) {
                    // The status is known but the body is lost, so onFailure gets a Response with
                    // this status and a null body.
                    deliver(State.FAILED, response.code(), null, e);
                }
            }
        });
    }

    private void deliver(final State result, final int status, final String body, final Throwable error) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // cancel is checked when the runnable runs, so a cancel before then drops the
                // result.
                if (cancelled) {
                    return;
                }
                state = result;
                if (callback == null) {
                    return;
                }
                if (result == State.SUCCEEDED) {
                    callback.onSuccess(GetRequest.this, new Response(status, body));
                } else if (result == State.COMPLETED) {
                    callback.onError(GetRequest.this, status, body);
                } else {
                    // Status 0 means no response arrived, so none is passed.
                    callback.onFailure(GetRequest.this, error, status != 0 ? new Response(status, null) : null);
                }
            }
        });
    }

    public State getState() {
        return state;
    }

    public void cancel() {
        cancelled = true;
        // Only a pending request turns FAILED; a delivered result keeps its state.
        if (state == State.PENDING) {
            state = State.FAILED;
        }
        if (call != null) {
            call.cancel();
        }
    }
}
