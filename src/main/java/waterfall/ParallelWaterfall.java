/*
 * Starts a request for every ad unit at once and passes the first success to the manager.
 * Successes are ranked by arrival, and when the run settles, finishIfDone turns those ranks into
 * this run's weights, cancels every request except the winner's and saves. Errors and failures
 * only re-check for finishing or total failure.
 */
package waterfall;

import androidx.annotation.Nullable;

import strings.StringDecoder;
import http.Request;
import http.Response;
import http.TaskCallback;
import urlloader.GetRequest;

public class ParallelWaterfall extends Waterfall {

    private boolean finished;
    private int successCount;
    private int orderCounter = 0;

    TaskCallback callback = new TaskCallback() {
        @Override
        public void onSuccess(Request request, Response response) {
            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];
                if (null == slot || null == slot.request) continue;
                if (slot.request == request) {
                    ++successCount;
                    // Successes are ranked from 1 in arrival order, and only the first is reported
                    // because done is set right after it.
                    slot.order = ++orderCounter;

                    if (done) continue;
                    done = true;
                    selected = slot;
                    //调用最终成功的方法
                    manager.onWaterfallLoaded(ParallelWaterfall.this, (GetRequest) request, response);
                }
            }
            finishIfDone();
        }

        @Override
        public void onError(Request request, int errorCode, String message) {
            finishIfDone();
            checkAllFailed();
        }

        @Override
        public void onFailure(Request request, Throwable error, @Nullable Response response) {
            finishIfDone();
            checkAllFailed();
        }
    };

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    ParallelWaterfall(WaterfallManager manager) {
        super(manager);
    }

    private void finishIfDone() {
        if (finished) return;

        int open = 0;
        for (Slot slot : slots) {
            if (slot.request.getState() == GetRequest.State.PENDING) open ++;
        }

        // Settles once a winner exists and at most one request is still pending, or when nothing
        // is pending at all.
        if ((done && open <= 1) || open == 0) {
            finished = true;
            //计算权重

            for (Slot slot : slots) {
                if (0 != slot.order && slot.order != slots.length) {
                    // Weight is 2n minus rank minus successes minus 1: with three slots and two
                    // successes, ranks 1 and 2 get 2 and 1, while unranked slots and a slot ranked
                    // n keep 0.
                    slot.weight.setWeight((slots.length * 2 ) - slot.order - successCount - 1);
                }
                if (slot != selected)
                    slot.request.cancel();
            }
            manager.saveWeights();
        }
    }

    @Override
    public void load() {
        super.load();
        for (Slot slot : slots) {
            slot.request = new GetRequest(slot.url, callback);
        }
    }
}
