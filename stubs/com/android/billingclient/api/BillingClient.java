/*
 * Stand-in for the store's billing library (Google Play Billing) and the store behind it. The store
 * answers unpaid: it connects, gives each product it is asked about a title and a price of 0, holds
 * no purchases, and a purchase flow ends without a purchase (the user pays nothing). Only a test's
 * own call (addPurchase) puts a purchase in the store.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
    }

    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();

    /** Test use only: the store holds this purchase of the given product type from now on. */
    public static synchronized void addPurchase(String skuType, Purchase purchase) {
        List<Purchase> list = OWNED.get(skuType);
        if (list == null) {
            list = new ArrayList<>();
            OWNED.put(skuType, list);
        }
        list.add(purchase);
    }

    /** Test use only: the store forgets the purchases tests added. */
    public static synchronized void clearPurchases() {
        OWNED.clear();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // This stub ignores the context, unlike Play Billing, whose builder needs it to bind to
        // the store's billing service.
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                // In this stub, setup always succeeds on the next main-looper turn, whereas the
                // real client can report BILLING_UNAVAILABLE or a disconnect.
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    responseListener.onSkuDetailsResponse(
                            new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
                    return;
                }
                List<SkuDetails> details = new ArrayList<>();
                try {
                    for (String sku : params.skus) {
                        JSONObject json = new JSONObject();
                        json.put("productId", sku);
                        json.put("type", params.skuType);
                        json.put("title", sku);
                        json.put("description", "");
                        json.put("price", "0.00");
                        json.put("price_amount_micros", 0L);
                        details.add(new SkuDetails(json.toString()));
                    }
                } catch (JSONException e) {
                    responseListener.onSkuDetailsResponse(
                            new BillingResult(BillingResponseCode.DEVELOPER_ERROR, e.getMessage()), null);
                    return;
                }
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (params == null || params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "no product");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every flow ends here with USER_CANCELED and a null list, even after addPurchase.
                // The real library instead reports OK with the bought purchases once the user
                // pays.
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "no payment"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
        }
        List<Purchase> owned;
        synchronized (BillingClient.class) {
            List<Purchase> list = OWNED.get(skuType);
            owned = list == null ? new ArrayList<Purchase>() : new ArrayList<>(list);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), owned);
    }
}
