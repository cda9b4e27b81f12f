/*
 * Tries the ranked URLs one after another, starting the next request after a growing delay. The
 * first success stops further starts, cancels the other started requests, records a weight based
 * on how late the winner started, saves the weights and reports to the manager.
 */
package urlloader;

import android.os.Handler;
import android.os.Looper;

import strings.StringDecoder;
import http.Request;
import http.Response;
import http.TaskCallback;

public class SequentialUrlTask extends UrlSelectionTask {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    TaskCallback callback = new TaskCallback() {
        @Override
        public void onSuccess(Request request, Response response) {
            if (!finished) {
                finished = true;
                // Removing the pending runnable keeps any later URL from starting once a winner
                // exists.
                mHandler.removeCallbacks(mRunnable);
                // Mark the request as selected
                for (int i = 0; i < entries.length; ++i) {
                    UrlEntry entry = entries[i];
                    if (entry == null || entry.request == null)
                        continue;
                    if (entry.request == request) {
                        selected = entry;
                        if (entry.attempt != 0) {
                            // Attempt 1 gives 2 and attempt 2 gives 5; a win by the first URL,
                            // attempt 0, leaves its record untouched.
                            entry.weightRecord.setWeight(entry.attempt * 3 - 1);
                        }
                    } else {
                        entry.request.cancel();
                        // Nulling makes finishIfDone skip these slots; entries not yet started
                        // have no request and are left as they are.
                        entries[i] = null;
                    }
                }

                manager.saveWeights();
                manager.onTaskSuccess(SequentialUrlTask.this, (GetRequest) request, response);
            }
        }

        @Override
        public void onError(Request request, int statusCode, String errorResponse) {
            finishIfDone();
        }

        @Override
        public void onFailure(Request request, Throwable error, Response errorResponse) {
            finishIfDone();
        }
    };

    private int retryIndex = 0;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (retryIndex > entries.length - 1)
                return;
            UrlEntry entry = entries[retryIndex];
            entry.attempt = retryIndex;
            entry.request = new GetRequest(entry.url, callback);
            if (retryIndex >= entries.length - 1)
                return;
            ++retryIndex;
            // The second URL starts 2 seconds after the first, the third 3 seconds after that, and
            // so on; the last entry schedules nothing.
            mHandler.postDelayed(mRunnable, (retryIndex + 1) * 1000);
        }
    };

    SequentialUrlTask(WeightedUrlManager manager) {
        super(manager);
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    public void prepare() {
        super.prepare();
        mRunnable.run();
    }
}
