/*
 * Starts ad-unit requests one at a time on the main looper with growing gaps and stops at the
 * first success. The winner gets a weight from its start position, every other started request is
 * cancelled and cleared, weights are saved and the manager is told. Errors and failures only check
 * for total failure.
 */
package waterfall;

import android.os.Handler;
import android.os.Looper;

import strings.StringDecoder;
import http.Request;
import http.Response;
import http.TaskCallback;
import urlloader.GetRequest;

public class TimedWaterfall extends Waterfall {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int index = 0;

    TaskCallback callback = new TaskCallback() {
        @Override
        public void onSuccess(Request request, Response response) {
            if (done) return;
            done = true;

            // Drops the pending start so that no further slots are launched once there is a
            // winner.
            mHandler.removeCallbacks(mRunnable);
            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];
                if (null ==  slot || null == slot.request)  continue;
                if (slot.request == request) {
                    //选取这个结果
                    selected = slot;
                    // Weight is three times the start position minus one, so the third slot
                    // started (attempt 2) scores 5; the first slot keeps 0.
                    if (slot.attempt != 0)
                        slot.weight.setWeight((slot.attempt * 3) - 1);
                }
                else {
                    slot.request.cancel();
                    slots[i] = null;
                }
            }

            manager.saveWeights();

            manager.onWaterfallLoaded(TimedWaterfall.this, (GetRequest) request, response);
        }

        @Override
        public void onError(Request request, int errorCode, String message) {
            checkAllFailed();
        }

        @Override
        public void onFailure(Request request, Throwable error, Response response) {
            checkAllFailed();
        }
    };

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (index > slots.length - 1) return;

            Slot slot = slots[index];
            slot.attempt = index;

            slot.request = new GetRequest(slot.url, callback);

            if (index >= slots.length - 1) return ;

            index ++;
            // Because index was already advanced, slot 1 starts 2 s after slot 0 and slot 2
            // another 3 s later, and so on; the last slot schedules nothing.
            mHandler.postDelayed(mRunnable, (index + 1) * 1000);
        }
    };


    TimedWaterfall(WaterfallManager manager) {
        super(manager);
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    public void load() {
        super.load();
        mRunnable.run();
    }
}
