/*
 * Wraps one Play Billing client for an activity. The constructor builds the client with pending
 * purchases enabled and starts connecting at once, and this object receives both the connection
 * results and the purchase updates. setupState mirrors the last setup response and returns to -1
 * on disconnect or destroy. Product details from querySkuDetails are cached by SKU and serve the
 * getters and startPurchase, so a SKU must be queried before it can be bought. Purchases from
 * updates or from queryPurchases are remembered by SKU and passed to the listener.
 */
package app.utils;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

class BillingClientWrapper implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Callbacks to the owner. The text in onError is either a SKU or a store debug message,
     * depending on which method reports it.
     */
    interface BillingEventListener {
        void onError(String errorMessage, int responseCode);

        void onPurchase(Purchase purchase);

        void onSetupError(int errorCode);

        void onDisconnected();
    }

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    // the app's public key of the store
    private static final String BASE64_PUBLIC_KEY = StringDecoder.decode(new byte[]{}, "");

    private final Activity activity;
    private final BillingEventListener listener;
    private final BillingClient client;
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();
    /**
     * -1 until setup answers, and again after a disconnect or destroy; otherwise it holds the last
     * BillingResponseCode, which is OK (0) when setup succeeded.
     */
    private int setupState = -1;

    BillingClientWrapper(Activity activity, BillingEventListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        client.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        setupState = billingResult.getResponseCode();
        if (setupState != BillingClient.BillingResponseCode.OK) {
            // Only failures are reported; a successful setup gives no callback, so callers check
            // isReady or getSetupState.
            listener.onSetupError(setupState);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        setupState = -1;
        // No reconnection is attempted here; the listener is told and setupState drops back to -1.
        listener.onDisconnected();
    }

    boolean isReady() {
        return client.isReady();
    }

    int getSetupState() {
        return setupState;
    }

    String getPrice(String sku) {
        SkuDetails details = skuDetails.get(sku);
        // Null until querySkuDetails has cached this SKU; the other getters behave the same way.
        return details != null ? details.getPrice() : null;
    }

    String getTitle(String sku) {
        SkuDetails details = skuDetails.get(sku);
        return details != null ? details.getTitle() : null;
    }

    long getPriceMicros(String sku) {
        SkuDetails details = skuDetails.get(sku);
        // Micros are millionths of the currency unit: a price of 1.99 reads as 1990000, and an
        // unknown SKU reads as 0.
        return details != null ? details.getPriceAmountMicros() : 0;
    }

    String getDescription(String sku) {
        SkuDetails details = skuDetails.get(sku);
        return details != null ? details.getDescription() : null;
    }

    boolean startPurchase(String sku) {
        SkuDetails details = skuDetails.get(sku);
        if (details == null) {
            // A SKU that was never queried fails at once as DEVELOPER_ERROR, with the SKU itself
            // in the message slot.
            listener.onError(sku, BillingClient.BillingResponseCode.DEVELOPER_ERROR);
            return false;
        }
        BillingResult result = client.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(details).build());
        // OK only means the purchase screen opened; the outcome arrives later through
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onError(result.getDebugMessage(), result.getResponseCode());
            return false;
        }
        return true;
    }

    void querySkuDetails(String skuType, List<String> skus, final SkuDetailsResponseListener responseListener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skus).build();
        client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Only a successful, non-null answer updates the cache, where entries are added or
                // replaced and nothing removes them; the caller's listener hears every answer
                // either way.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails details : list) {
                        skuDetails.put(details.getSku(), details);
                    }
                }
                responseListener.onSkuDetailsResponse(billingResult, list);
            }
        });
    }

    void queryPurchases(String skuType) {
        // The result is routed through onPurchasesUpdated, so purchases that are already known
        // reach the listener in the same way as new ones.
        Purchase.PurchasesResult result = client.queryPurchases(skuType);
        onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A cancel or any other non-OK code, or a null list, goes to onError with the store's
        // debug message, and the purchase map is left unchanged.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            listener.onError(billingResult.getDebugMessage(), billingResult.getResponseCode());
            return;
        }
        for (Purchase purchase : list) {
            // Purchases are keyed by SKU, so a later purchase of the same SKU replaces the earlier
            // one; nothing in this class removes an entry, so hasPurchase stays true once it is
            // set.
            purchases.put(purchase.getSku(), purchase);
            listener.onPurchase(purchase);
        }
    }

    boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    boolean verifyPurchase(Purchase purchase) {
        try {
            // The key is rebuilt on every call from its Base64 X.509 form.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            // The signature covers the exact bytes of the original JSON, so the JSON must not be
            // re-serialized before it is checked.
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            // A bad key, bad Base64 or a signature error each count as not verified.
            DebugLog.logError(TAG, String.valueOf(e));
            return false;
        }
    }

    void destroy() {
        // setupState goes back to -1, so getSetupState no longer reports OK after the connection
        // ends.
        client.endConnection();
        setupState = -1;
    }
}
