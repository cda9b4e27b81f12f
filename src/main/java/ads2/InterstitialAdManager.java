/*
 * Singleton that owns one ads.InterstitialAd, reloads it after every close and retries failed
 * loads with doubling delays posted on the analytics.AppContext handler. setAdUnitId and
 * setListener are expected before load, which builds the ad, attaches a MaxAdListener that
 * forwards events to the AdListener tagged with currentAdId, and starts the first load.
 * showInterstitialAd records the placement and shows only when the ad reports ready. lastShownTime
 * is stamped on display and on close, and AdManager reads it to space interstitials apart.
 */
package ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import strings.StringDecoder;

import java.util.Date;

public class InterstitialAdManager {
    private static final InterstitialAdManager instance;
    private static String TAG;
    /**
     * Null until load succeeds; every method and callback checks it before use.
     */
    private ads.InterstitialAd interstitialAd;
    /**
     * Epoch milliseconds of the last display or close; 0 means none yet.
     */
    private long lastShownTime = 0;
    private AdListener listener = null;
    private String adUnitId = "";
    /**
     * Exponent for the next retry delay; reset to 0 by any load, display or close.
     */
    private int retryAttempt = 0;

    /**
     * Reads the field when it runs, so it reloads whichever ad object is current at that moment.
     */
    private final Runnable retryLoadTask = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    public InterstitialAdManager load(Activity activity) {
        // Without an id no ad object is created, so hasInterstitialAd stays false.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        // A second guard rejects one specific id value, also leaving the ad unset.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(
                new byte[]{}, "")
        )) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        // Calling load again builds a new ad object and replaces the reference to the earlier one.
        interstitialAd = new ads.InterstitialAd(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.e(
                        StringDecoder.decode(
                                new byte[]{},
                                ""
                        ),
                        StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo()
                );
                // A display failure only schedules a reload; the listener is not told.
                scheduleRetry();

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.e(
                        StringDecoder.decode(
                                new byte[]{},
                                ""
                        ),
                        StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo()
                );
                if (listener != null) {
                    // currentAdId is the placement of the last show, or the empty string before
                    // any show.
                    listener.onAdLoadFailed(currentAdId);
                }
                scheduleRetry();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // A close starts the next load at once and resets the backoff, so a later failure
                // starts again at 1 s.
                resetRetryCount();
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                if (listener != null) {
                    listener.onAdHidden(currentAdId);
                }
                // Together with the stamp at display, the interval counts from the later of
                // display and close.
                updateLastShownTime();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(currentAdId);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(currentAdId);
                }
                resetRetryCount();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed(currentAdId);
                }
                updateLastShownTime();
                resetRetryCount();
            }
        });
        interstitialAd.loadAd();
        return this;
    }

    /**
     * Static and shared by all callbacks, so an event reports the most recently shown placement.
     */
    public static String currentAdId = "";

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    public boolean hasInterstitialAd(String placement) {
        if (interstitialAd == null) {
            return false;
        }
        // The placement is not consulted; readiness depends only on the single loaded ad.
        return interstitialAd.isReady();
    }

    public void showInterstitialAd(String placement) {
        if (!hasInterstitialAd(placement)) {
            return;
        }
        // Stored before showAd so the display callback already reports this placement.
        currentAdId = placement;
        interstitialAd.showAd(placement);
    }

    public long getLastShownTime() {
        return this.lastShownTime;
    }

    public void updateLastShownTime() {
        this.lastShownTime = new Date().getTime();
    }

    public InterstitialAdManager setListener(AdListener adListener) {
        listener = adListener;
        return this;
    }

    public InterstitialAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // Retries with a delay that doubles per attempt, capped at 2^9 s
    private void scheduleRetry() {
        // Example: attempts 0, 1, 2 wait 1 s, 2 s, 4 s; after the tenth failure retryAttempt is
        // 10, is clamped back to 9, and every later retry waits 512 s until a reset.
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

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        instance = new InterstitialAdManager();
    }
}
