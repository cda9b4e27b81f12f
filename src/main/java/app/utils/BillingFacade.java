/*
 * Static entry point for in-app billing. init stores the activity and result callback in
 * BillingState, creates BillingManager's client and logs an analytics event. The other methods
 * forward to the BillingManager singleton. init must run first, because launchBillingFlow posts
 * onto the stored activity and the getters read a client that only init creates; release drops
 * that client.
 */
package app.utils;

import android.app.Activity;
import android.util.Log;

import androidx.collection.ArrayMap;

import analytics.AnalyticsTracker;
import analytics.SdkUtils;
import strings.StringDecoder;

public class BillingFacade {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Debug logging is set from the activity's debug state before anything else logs. The activity
     * and callback are stored before the client is created, so BillingManager's callbacks find
     * them in BillingState.
     */
    public static void init(Activity activity, ResultCallback callback) {
        DebugLog.setDebug(SdkUtils.isDebug(activity));

        BillingState.currentActivity = activity;
        BillingState.callback = callback;

        BillingManager.getInstance().init(activity);

        // Double-brace initialisation: an anonymous ArrayMap subclass puts its two entries in its
        // own initializer before the map is handed to the analytics event.
        ArrayMap<String, Object> map = new ArrayMap<String, Object>() {
            {
                put(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
                put(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
            }
        };

        AnalyticsTracker.logMapEvent(StringDecoder.decode(new byte[]{}, ""), map);

    }

    public static void onResume(Activity activity) {
        BillingManager.getInstance().onResume(activity);
    }

    public static void release(Activity activity) {
        BillingManager.getInstance().release(activity);
    }

    public static void setAppId(String applicationId) {
        BillingState.appId = applicationId;
    }

    public static boolean isBillingInitSuccess() {
        return BillingManager.getInstance().isBillingInitSuccess();
    }

    public static void setSkus(String[] inAppSkus, String[] subsSkus) {
        BillingManager.getInstance().setSkus(inAppSkus, subsSkus);
    }

    public static void refreshPurchases() {
        BillingManager.getInstance().refreshPurchases();
    }

    /**
     * The purchase is posted to the UI thread of the activity stored by init, and the boolean from
     * startPurchase is discarded.
     */
    public static void launchBillingFlow(final String sku) {
        // make sure we are running on the main thread
        BillingState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().startPurchase(sku);
            }
        });
    }

    public static String getPrice(String sku) {
        return BillingManager.getInstance().getPrice(sku);
    }

    public static String getTitle(String sku) {
        return BillingManager.getInstance().getTitle(sku);
    }

    public static boolean hasPurchase(String sku) {
        boolean res = BillingManager.getInstance().hasPurchase(sku);
        Log.v(TAG, sku + StringDecoder.decode(new byte[]{}, "") + res);
        return res;
    }

    public static long getPriceMicros(String sku) {
        return BillingManager.getInstance().getPriceMicros(sku);
    }

    public static String getDescription(String sku) {
        return BillingManager.getInstance().getDescription(sku);
    }
}
