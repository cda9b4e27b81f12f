/*
 * Keeps one banner ad for the whole app as a singleton. setAdUnitId must run before load, which
 * builds a new ads.BannerAd for the given activity, drops any earlier one, wires its listener and
 * starts a load. Load events are forwarded to the optional AdListener with the unit id. A failed
 * load schedules a retry on the shared analytics handler, and a successful load resets the retry
 * count. showBannerAd and hideBannerAd then attach the banner to, and detach it from, the
 * ViewGroup that load stored.
 */
package ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import strings.StringDecoder;

public class BannerAdManager {
    private static final BannerAdManager instance;
    private static String TAG;
    private ads.BannerAd bannerAd;
    private ViewGroup adViewGroup;
    private AdListener listener = null;
    private String adUnitId = "";
    private int retryAttempt = 0;

    /**
     * Posted by scheduleRetry. It reloads whichever banner is current when it runs, so a retry
     * that fires after load has replaced the banner loads the new one.
     */
    private final Runnable retryLoadTask = new Runnable() {
        @Override
        public void run() {
            if (bannerAd != null) {
                bannerAd.loadAd();
            }
        }
    };

    private BannerAdManager() {
    }

    public static BannerAdManager getInstance() {
        return instance;
    }

    public BannerAdManager load(Activity activity, ViewGroup viewGroup) {
        // With no unit id set, nothing is built or stored and the call only logs.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        // A unit id equal to this decoded value is refused in the same way.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        adViewGroup = viewGroup;
        // The previous banner is cleaned before the field is overwritten, because nothing refers
        // to it afterwards; repeated load calls leave only the newest banner wired up.
        if (bannerAd != null) {
            bannerAd.clean();
        }
        bannerAd = new ads.BannerAd(adUnitId, activity);
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(adUnitId);
                }
                // A success restarts the backoff, so the next failure waits 1 s again.
                resetRetryCount();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError error) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId);
                }
                // Each failed load posts another retry, so failures keep being retried until one
                // load succeeds.
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed(adUnitId);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden(adUnitId);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(adUnitId);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
            }
        });
        bannerAd.loadAd();
        return this;
    }

    // Attaches the banner to the ad ViewGroup (the position is its gravity there) and loads it
    public void showBannerAd(int position) {
        // The banner must exist, which means load has run, and the stored group must be a
        // FrameLayout, because the gravity set below is a FrameLayout.LayoutParams field.
        if (bannerAd == null || !(adViewGroup instanceof FrameLayout)) {
            return;
        }
        // The banner is attached only once; later calls only change its gravity.
        if (bannerAd.getParent() == null) {
            // 50 dp in pixels: on a density of 2.75 this is round(137.5) = 138.
            int height = Math.round(50 * adViewGroup.getResources().getDisplayMetrics().density);
            bannerAd.attachTo((FrameLayout) adViewGroup, FrameLayout.LayoutParams.MATCH_PARENT, height);
        }
        ((FrameLayout.LayoutParams) bannerAd.getView().getLayoutParams()).gravity = position;
        bannerAd.getView().requestLayout();
        // Every call loads again, even when the banner was already loaded.
        bannerAd.loadAd();
    }

    // Detaches the banner; the network reports no hiding of a banner, so tell the listener here
    public void hideBannerAd() {
        // When the banner is missing or not attached, nothing happens and onAdHidden is not sent.
        if (bannerAd == null || bannerAd.getParent() == null) {
            return;
        }
        bannerAd.recycle();
        if (listener != null) {
            listener.onAdHidden(adUnitId);
        }
    }

    public BannerAdManager setListener(AdListener adListener) {
        listener = adListener;
        return this;
    }

    public BannerAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // Retries with a delay that doubles per attempt, capped at 2^9 s
    private void scheduleRetry() {
        // retryAttempt reaches 10 after the tenth failure in a row, so it is pulled back before
        // use, which keeps the delay at 512 s from then on.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        // The delays run 1, 2, 4, … 512 s; for example, the fourth failure in a row (retryAttempt
        // 3) waits 8 s.
        int pow = (int) Math.pow(2.0d, retryAttempt);
        analytics.AppContext.getHandler().postDelayed(retryLoadTask, pow * 1000L);
        retryAttempt++;
    }

    private void resetRetryCount() {
        retryAttempt = 0;
    }

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        // The only instance is made once, when the class is first loaded.
        instance = new BannerAdManager();
    }
}
