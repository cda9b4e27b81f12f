/*
 * Singleton that owns one BillingClientWrapper and receives its events as its listener. setSkus
 * records the in-app and subscription SKUs and starts one details query per type. Each OK response
 * sets that type's ready flag, and once both flags hold, the shared callback's onComplete fires.
 * Purchases are routed by SKU: verified subscription SKUs go to onMessage as JSON with the package
 * name added, and in-app SKUs go to onResult with the original JSON and signature.
 */
package app.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import analytics.AnalyticsTracker;
import events.EventBus;
import events.EventType;
import strings.StringDecoder;

class BillingManager implements BillingClientWrapper.BillingEventListener {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private BillingClientWrapper billingClient;
    /**
     * Both flags start true, so if setSkus is never called, isBillingInitSuccess depends only on
     * the client. setSkus clears the flag of each type it queries.
     */
    private boolean inAppReady = true;
    private boolean subsReady = true;
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subsSkus = new ArraySet<>();

    private BillingManager() {
        // private constructor
    }

    public boolean isBillingInitSuccess() {
        return billingClient != null && billingClient.isReady() && inAppReady && subsReady ;
    }

    public String getPrice(String sku) {
        return billingClient.getPrice(sku);
    }

    public String getTitle(String sku) {
        return billingClient.getTitle(sku);
    }

    public long getPriceMicros(String sku) {
        return billingClient.getPriceMicros(sku);
    }

    public String getDescription(String sku) {
        return billingClient.getDescription(sku);
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches SingletonHolder, and JVM
     * class initialisation makes that happen once.
     */
    private static final class SingletonHolder {

        static final BillingManager INSTANCE = new BillingManager();
    }

    public static BillingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean startPurchase(String sku) {
        return billingClient.startPurchase(sku);
    }

    /**
     * A null array leaves that type's set, flag and query untouched, so setSkus(arr, null) waits
     * only on the in-app query.
     */
    public void setSkus(String[] inAppSkus, String[] subsSkus) {
        if(inAppSkus != null) {
            this.inAppSkus.addAll(Arrays.asList(inAppSkus));
            inAppReady = false;
            querySkusByType(StringDecoder.decode(new byte[]{}, ""), inAppSkus);
        }
        if(subsSkus != null) {
            this.subsSkus.addAll(Arrays.asList(subsSkus));
            subsReady = false;
            querySkusByType(StringDecoder.decode(new byte[]{}, ""), subsSkus);
        }
    }

    private void querySkusByType(final String skuType, String[] skus) {
        // With no client, or a setup state of -1 or lower, no query is sent and the flag just
        // cleared by setSkus stays false.
        if(billingClient != null && billingClient.getSetupState() > -1) {

            List<String> skuList = new ArrayList<>(Arrays.asList(skus));
            billingClient.querySkuDetails(skuType, skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        DebugLog.logDebug(StringDecoder.decode(new byte[]{},
                                ""),
                                StringDecoder.decode(new byte[]{}, "") + skuType
                                + StringDecoder.decode(new byte[]{}, "")
                                + billingResult.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + billingResult.getDebugMessage());
                    } else {
                        // The type string decides which flag to set; any type that does not match,
                        // including the subscription one, sets subsReady.
                        if (TextUtils.equals(skuType, StringDecoder.decode(new byte[]{}, ""))) {
                            inAppReady = true;
                        } else {
                            subsReady = true;
                        }
                    }
                    // Checked after every response, OK or not; when both types were queried,
                    // onComplete fires on the response that brings the second OK.
                    if(inAppReady && subsReady) {
                        BillingState.callback.onComplete();
                    }
                }
            });
        }
    }

    @Override
    public void onError(String errorMessage, int responseCode) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + errorMessage
                + StringDecoder.decode(new byte[]{}, "") + responseCode);
    }

    @Override
    public void onPurchase(Purchase purchase) {
        Log.v(TAG, StringDecoder.decode(new byte[]{},
                "") + purchase.getSku());
        DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{},
                "") + purchase.toString());

        // A purchase without a SKU is logged and dropped before either routing branch.
        if(TextUtils.isEmpty(purchase.getSku())) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Only the subscription branch calls verifyPurchase; an in-app SKU reaches the second
        // branch without it.
        if(billingClient.verifyPurchase(purchase) && subsSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            AnalyticsTracker.logCount(StringDecoder.decode(new byte[]{}, ""), 1, true);
            String message = "";
            // If parsing or put throws, the trace is printed and onMessage still receives the
            // empty message.
            try {
                JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""),
                        BillingState.currentActivity.getPackageName());
                message = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BillingState.callback.onMessage(message);
        } else if (inAppSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            AnalyticsTracker.logCount(StringDecoder.decode(new byte[]{}, ""), 1, true);
            BillingState.callback.onResult(purchase.getOriginalJson(), purchase.getSignature());
        }
    }

    @Override
    public void onSetupError(int errorCode) {
        BillingState.callback.onProgress(errorCode);
    }

    @Override
    public void onDisconnected() {

    }

    public void init(Activity a) {
        billingClient = new BillingClientWrapper(a, this);
    }

    public void release(Activity activity) {
        if (billingClient != null) {
            billingClient.destroy();
            billingClient = null;
        }
    }

    public void onResume(Activity a) {
    }

    public boolean hasPurchase(String sku) {
        // Returns false instead of throwing when init has not run or release has cleared the
        // client.
        return billingClient != null && billingClient.hasPurchase(sku);
    }
    public void refreshPurchases() {
        // Requires a setup state of exactly 0, stricter than the query check. It then queries
        // purchases twice with separately decoded type strings and publishes PURCHASES_REFRESH
        // with no payload.
        if(billingClient != null && billingClient.getSetupState() == 0) {
            billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
            billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
            EventBus.getInstance().publish(EventType.PURCHASES_REFRESH, null);
        }
    }
}
