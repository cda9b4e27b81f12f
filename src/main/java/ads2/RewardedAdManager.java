/*
 * Singleton that owns one ads.RewardedAd, obtained through its getInstance factory, reloads it
 * after every close and retries failures with doubling delays on the analytics.AppContext handler.
 * load needs an id from setAdUnitId: it attaches a MaxRewardedAdListener that forwards events,
 * tagged with the placement in currentAdId, to the AdListener, then starts loading.
 * showRewardedVideo shows only when hasRewardedVideo reports ready. hasRewardedVideo also recovers
 * from a display that never reports closing: once 45 s have passed since the display started, it
 * clears the mark and forces a reload.
 */
package ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import strings.StringDecoder;

public class RewardedAdManager {
    private static String TAG;

    static {
        // This static block runs before the instance initializer below because of their order in
        // the source, so TAG is set before the constructor runs.
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private static final RewardedAdManager instance = new RewardedAdManager();
    private ads.RewardedAd rewardedAd;

    private RewardedAdManager() {

    }

    public static RewardedAdManager getInstance() {
        return instance;
    }

    private String adUnitId = "";
    private int retryAttempt = 0;
    /**
     * Epoch milliseconds when the current ad was displayed; 0 means no display is open.
     */
    private long displayStartTime = 0;
    private AdListener listener = null;

    /**
     * Reads the field when it runs, so the retry loads whatever ad object is current.
     */
    private final Runnable retryLoadTask = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    /**
     * Static placement of the last show, passed to every listener callback; empty before any show.
     */
    public static String currentAdId = "";

    public RewardedAdManager load(Activity activity) {
        // An empty id leaves rewardedAd null, so hasRewardedVideo keeps returning false.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        // A second guard rejects one specific id value, also leaving the ad unset.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        rewardedAd = ads.RewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.e(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo()
                );
                // A display failure only schedules a reload; the listener is not told.
                scheduleRetry();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError error) {
                Log.e(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo()
                );
                if (listener != null) {
                    listener.onAdLoadFailed(currentAdId);
                }
                scheduleRetry();
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                if (listener != null) {
                    listener.onAdRewarded(currentAdId);
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {

            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdLoaded(currentAdId);
                }
                resetRetryCount();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // Marks the open display so hasRewardedVideo can spot one that never closes.
                displayStartTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdDisplayed(currentAdId);
                }
                resetRetryCount();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Clearing the mark on close stops hasRewardedVideo from forcing an extra reload.
                displayStartTime = 0;
                if (listener != null) {
                    listener.onAdHidden(currentAdId);
                }
                resetRetryCount();
                // Loads the next ad right after the close, with the backoff already reset.
                if (rewardedAd != null) {
                    rewardedAd.loadAd();
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked(currentAdId);
                }
            }
        });
        rewardedAd.loadAd();
        return this;
    }

    /**
     * The placement is not consulted; readiness depends only on the single loaded ad.
     */
    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }
        // Reload when a display started over 45 seconds ago and never reported closing
        if (displayStartTime > 0 && System.currentTimeMillis() - displayStartTime > 45000) {
            displayStartTime = 0;
            rewardedAd.loadAd();
        }
        return false;
    }

    public void showRewardedVideo(String placement) {
        if (!hasRewardedVideo(placement)) {
            return;
        }
        // Stored before showAd so the display callback reports this placement.
        currentAdId = placement;
        rewardedAd.showAd(placement);
    }

    public RewardedAdManager setListener(AdListener adListener) {
        this.listener = adListener;
        return this;
    }

    public RewardedAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // Retries with a delay that doubles per attempt, capped at 2^9 s
    private void scheduleRetry() {
        // Example: attempts 0, 1, 2 wait 1 s, 2 s, 4 s; from the tenth failure on, retryAttempt is
        // clamped to 9, so each retry waits 512 s until a load, display or close resets it.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int pow = (int) Math.pow(2.0d, retryAttempt);
        analytics.AppContext.getHandler().postDelayed(retryLoadTask, pow * 1000L);
        retryAttempt++;
    }

    private void resetRetryCount() {
        retryAttempt = 0;
    }

}
