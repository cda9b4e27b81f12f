/*
 * Starts a GET request for each ranked URL at once and lets the first success win, passing it
 * straight to the manager. Later successes are ranked too; once the outcome is settled, ranks
 * become weights, the other requests are cancelled and the weights are saved. Errors and failures
 * report the task as failed once every request has ended.
 */
package urlloader;

import androidx.annotation.Nullable;

import strings.StringDecoder;
import http.Request;
import http.Response;
import http.TaskCallback;

public class ParallelUrlTask extends UrlSelectionTask {
    /**
     * Keeps the weight pass to a single run, though every callback calls it.
     */
    private boolean evaluated;

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    ParallelUrlTask(WeightedUrlManager manager) {
        super(manager);
    }

    TaskCallback callback = new TaskCallback() {
        @Override
        public void onSuccess(Request request, Response response) {
            // Matches by identity, as all requests share this callback.
            for (int i = 0; i < entries.length; ++i) {
                UrlEntry entry = entries[i];
                if (entry == null || entry.request == null)
                    continue;
                if (entry.request == request) {
                    ++completedCount;
                    // Ranks count from 1 in arrival order; 0 means the entry never succeeded.
                    entry.rank = ++rankCounter;
                    if (!finished) {
                        finished = true;
                        selected = entry;
                        manager.onTaskSuccess(ParallelUrlTask.this, (GetRequest) request, response);
                    }
                }
            }

            evaluateResults();
        }

        @Override
        public void onError(Request request, int statusCode, String responseString) {
            evaluateResults();
            finishIfDone();
        }

        @Override
        public void onFailure(Request request, Throwable error, @Nullable Response errorResponse) {
            evaluateResults();
            finishIfDone();
        }
    };

    private void evaluateResults() {
        if (evaluated)
            return;

        int remaining = 0;
        for (UrlEntry result : entries) {
            if (result.request.getState() == GetRequest.State.PENDING) {
                ++remaining;
            }
        }

        // Settles once a winner exists and at most one request is still pending, or when none is.
        if ((finished && remaining <= 1)
                || remaining == 0) {
            evaluated = true;
            for (UrlEntry entry : entries) {
                if (entry.rank != 0
                        && entry.rank != entries.length) {
                    // With three entries and two successes, rank 1 gets 6 - 1 - 2 - 1 = 2 and rank
                    // 2 gets 1; rank 0, or a rank equal to the entry count, leaves the record as
                    // it was.
                    entry.weightRecord.setWeight
                            (2 * entries.length - entry.rank - completedCount - 1);
                }
                if (entry != selected) {
                    entry.request.cancel();
                }
            }
            manager.saveWeights();
        }
    }

    private int rankCounter = 0;
    private int completedCount;

    @Override
    public void prepare() {
        super.prepare();
        for (UrlEntry entry : entries) {
            entry.request = new GetRequest(entry.url, callback);
        }
    }
}
