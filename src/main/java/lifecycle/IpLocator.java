package lifecycle;

import android.app.Activity;
import android.os.Bundle;

import analytics.AppContext;
import analytics.SdkUtils;
import app.config.SessionStore;
import app.config.TrackingManager;
import app.events.PurchaseTracker;
import app.utils.BillingFacade;

import app.config.ConfigManager;
import app.data.response.ConfigWrapper;

public class IpLocator {
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final IpLocator instance = new IpLocator();

    // Without a rate in the remote config every interstitial is shown; the config carries no interval
    private static final float DEFAULT_INTERSTITIAL_RATE = 1.0f;
    private static final float DEFAULT_INTERSTITIAL_INTERVAL_SECONDS = 30.0f;

    private IpLocator() {
    }

    public static IpLocator getInstance() {
        return instance;
    }

    // The share of interstitial requests that are shown: the remote config's ratio
    public float getInterstitialRate() {
        // The config is read on each call, so one that arrives later changes the rate at once.
        ConfigWrapper.ConfigDocument config = ConfigManager.getInstance().getConfig();
        if (config == null || config.ratio == null) {
            return DEFAULT_INTERSTITIAL_RATE;
        }
        // Returned as the config holds it, with no clamp to the 0..1 range.
        return config.ratio.scale;
    }

    public float getInterstitialIntervalSeconds() {
        // Always the fixed 30 s; no config value is read.
        return DEFAULT_INTERSTITIAL_INTERVAL_SECONDS;
    }

    // the region the server reported for this device
    public String getCountryCode() {
        return SessionStore.getInstance().getDeviceId();
    }

    public String getReferrer() {
        return TrackingManager.getInstance().getReferrer();
    }

    public boolean isDebug() {
        return SdkUtils.isDebug(AppContext.getContext());
    }

    // the activity's lifecycle goes on to billing and purchases
    public void onActivityCreated(Activity activity, Bundle bundle) {
        PurchaseTracker.getInstance().registerListeners(activity);
    }

    public void onActivityResumed(Activity activity) {
        PurchaseTracker.getInstance().onResume(activity);
        BillingFacade.onResume(activity);
    }

    public void onActivityPaused(Activity activity) {
        PurchaseTracker.getInstance().onPause(activity);
    }

    public void onActivityDestroyed(Activity activity) {
        BillingFacade.release(activity);
    }
}
