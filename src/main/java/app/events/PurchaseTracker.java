/*
 * Tracks in-app purchases and reports their state to the session layer, as a singleton that
 * billing callbacks and the event bus drive once registerListeners has run. A billing config
 * refresh loads product groups, hands their keys to BillingFacade, refreshes purchases and resends
 * unconfirmed orders. Incoming purchase messages and billing results become verify or pending
 * requests sent through the billing dispatcher. Server packets then confirm or drop pending orders
 * and prune expired purchases. Pending requests and consumed order ids are kept in files, and
 * onPause and onResume move the pending map out to disk and back.
 */
package app.events;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppUtils;

import app.utils.BillingFacade;
import app.utils.ResultCallback;

import analytics.AnalyticsTracker;

import message.Packet;

import strings.StringDecoder;

import requests.ConsumeRequest;
import requests.PendingRequest;
import requests.VerifyRequest;

import app.data.response.ConfigWrapper;
import app.config.ConfigManager;

import jsbridge.SessionManager;

import state.AppState;

import reflect.TypeReference;

import com.appsflyer.l_2;
import app.utils.DebugLog;
import analytics.AppContext;
import analytics.SdkUtils;
import realtime.RealtimeManager;
import com.appsflyer.o_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseTracker implements app.utils.ResultCallback, events.EventListener {
    /**
     * Unconfirmed pending requests keyed by the order id read from their request JSON;
     * handleStatusResponse removes entries and retryPendingPurchases resends whatever is left.
     */
    private Map<String, requests.PendingRequest> pendingRequests = new HashMap<>();
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static PurchaseTracker instance;
    /**
     * Product groups from the most recent config that had groups; onComplete reads them, so it
     * builds nothing until refreshConfig has set them.
     */
    public ConfigWrapper.EntryGroups pendingSettings;
    /**
     * Purchases known to be unexpired; pruneExpiredPurchases removes the ones whose expiry has
     * passed.
     */
    private final List<model.ConfigData.PurchaseItem> activePurchases = new LinkedList<>();

    /**
     * Creates the instance on the first call and returns the same one afterwards; the constructor
     * is public, so other instances can still be made directly.
     */
    public static PurchaseTracker getInstance() {
        if (instance == null) {
            instance = new PurchaseTracker();
        }
        return instance;
    }

    public PurchaseTracker() {
    }

    public void init() {
    }

    /**
     * An order id already in the consumed file returns at once, so repeated calls send no
     * duplicate consume request. The id is recorded only when dispatch returns true, so a failed
     * dispatch is tried again on a later call.
     */
    public void consumeBillingIapPurchase(String androidOrderId) {
        HashSet<String> consumed = loadConsumedOrderIds();
        if (consumed.contains(androidOrderId)) {
            return;
        }
        requests.ConsumeRequest request = new requests.ConsumeRequest();
        request.data.orderId = androidOrderId;
        if (billing.BillingDispatcher.getInstance().dispatch(request)) {
            consumed.add(androidOrderId);
            saveConsumedOrderIds(consumed);
        }
    }

    /**
     * Any read or parse error, or a null parse result, yields an empty set, so callers never get
     * null.
     */
    private HashSet<String> loadConsumedOrderIds() {
        try {
            String raw = app.util.AppUtils.readFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            HashSet<String> set = l_2.kk().b(raw, new TypeReference<Set<String>>() {
            }.getRawType());
            return set != null ? set : new HashSet<>();
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    /**
     * Returns false on any write error; current callers ignore the result, so a failed save only
     * loses the update.
     */
    private boolean saveConsumedOrderIds(HashSet<String> orders) {
        try {
            app.util.AppUtils.writeFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(orders), true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * BillingFacade gets this object as its ResultCallback, so billing results reach onResult and
     * onComplete. The three subscriptions match the cases handled in onEvent.
     */
    public void registerListeners(Activity activity) {
        BillingFacade.init(activity, this);
        events.EventBus.getInstance().subscribe(this, events.EventType.PACKET);
        events.EventBus.getInstance().subscribe(this, events.EventType.BILLING_STATE);
        events.EventBus.getInstance().subscribe(this, events.EventType.PURCHASES_REFRESH);
    }

    /**
     * Multiplying by 1000L turns seconds into milliseconds as a long before comparing with server
     * time. For example, 5000 s becomes 5,000,000 ms, which is kept while server time is at or
     * below that.
     */
    private void trackPurchaseExpiry(model.ConfigData.PurchaseItem product) {
        // expiry is stored in seconds
        if (product.expireSeconds * 1000L >= RealtimeManager.getInstance().getServerTime()) {
            // Remove-then-add stops the list holding the item twice (by its equals) and moves it
            // to the tail.
            activePurchases.remove(product);
            activePurchases.add(product);
            DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + product.id);
        } else {
            DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + product.id);
        }
    }

    @Override
    public void onMessage(String subscription) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject purchase = new JSONObject(subscription);
            String appId = purchase.getString(StringDecoder.decode(new byte[]{65, 19, 94, 2, 69, 90, 69, 40, 85}, ""));
            List<model.ConfigData.PurchaseItem> purchases = null;
            if (AppState.getInstance().config != null && AppState.getInstance().config.purchases != null) {
                purchases = AppState.getInstance().config.purchases;
            }
            if (purchases != null && purchases.size() != 0) {
                model.ConfigData.PurchaseItem purchase1 = findPurchaseById(appId);
                if (purchase1 == null) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    submitVerifiedOrder(purchase);
                } else if (purchase1.expireSeconds * 1000L < RealtimeManager.getInstance().getServerTime()) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    submitVerifiedOrder(purchase);
                } else {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    trackPurchaseExpiry(purchase1);
                }
            } else {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                submitVerifiedOrder(purchase);
            }
            DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + (purchases == null || purchases.size() == 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String requestJson, String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        submitPendingPurchase(requestJson, signature);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onComplete() {
        if (this.pendingSettings != null) {
            if (this.pendingSettings.primary != null) {
                List<com.appsflyer.ProductInfo> products = new LinkedList<>();
                for (ConfigWrapper.NamedEntry iInfo : this.pendingSettings.primary) {
                    String pr = BillingFacade.getPrice(iInfo.key);
                    if (!TextUtils.isEmpty(pr)) {
                        com.appsflyer.ProductInfo i = new com.appsflyer.ProductInfo();
                        i.id = iInfo.key;
                        i.Fi = pr;
                        i.Fj = BillingFacade.getTitle(iInfo.key);
                        i.type = StringDecoder.decode(new byte[]{}, "");
                        products.add(i);
                    }
                }
                SessionManager.getInstance().setSubscriptionProducts(products);
            }
            if (this.pendingSettings.secondary != null) {
                List<com.appsflyer.ProductInfo> products = new LinkedList<>();
                for (ConfigWrapper.NamedEntry iInfo : this.pendingSettings.secondary) {
                    String pr = BillingFacade.getPrice(iInfo.key);
                    if (!TextUtils.isEmpty(pr)) {
                        com.appsflyer.ProductInfo i = new com.appsflyer.ProductInfo();
                        i.id = iInfo.key;
                        i.Fi = pr;
                        i.Fj = BillingFacade.getTitle(iInfo.key);
                        i.type = StringDecoder.decode(new byte[]{}, "");
                        products.add(i);
                    }
                }
                SessionManager.getInstance().setInternalProducts(products);
            }
        }
    }

    @Override
    public void onEvent(events.EventType type, Object event) {
        switch (type) {
            case PACKET:
                handleResponse((Packet) event);
                break;
            case BILLING_STATE:
                onBillingState((billing.BillingEvents.BillingState) event);
                break;
            case PURCHASES_REFRESH:
                reportPurchases();
                break;
        }
    }

    /**
     * Splits config purchases into ones billing still holds, which become active entries with
     * millisecond expiry, and ones it doesn't. The latter are reported as pending orders unless
     * already consumed. The consumed set is then cut down to order ids still present. For example,
     * consumed {A,B} with non-held order ids {B,C} reports C and saves {B}.
     */
    private void reportPurchases() {
        List<model.ConfigData.PurchaseItem> purchases = null;
        if (AppState.getInstance().config != null && AppState.getInstance().config.purchases != null) {
            purchases = AppState.getInstance().config.purchases;
        }
        if (purchases == null) {
            return;
        }
        List<com.appsflyer.e_2> actionPurchases = new LinkedList<>();
        List<o_2> completedOrders = new LinkedList<>();
        HashSet<String> consumed = loadConsumedOrderIds();
        Set<String> purchasedOrderIds = new HashSet<>();
        for (model.ConfigData.PurchaseItem item : purchases) {
            if (BillingFacade.hasPurchase(item.id)) {
                com.appsflyer.e_2 q = new com.appsflyer.e_2();
                q.id = item.id;
                q.expireTime = item.expireSeconds * 1000L;
                actionPurchases.add(q);
                trackPurchaseExpiry(item);
            } else {
                purchasedOrderIds.add(item.orderId);
                if (!consumed.contains(item.orderId)) {
                    o_2 o = new o_2();
                    o.id = item.id;
                    o.orderId = item.orderId;
                    completedOrders.add(o);
                }
            }
        }
        // Dropping consumed ids that no longer appear keeps the file from growing across
        // refreshes.
        Iterator<String> it = consumed.iterator();
        while (it.hasNext()) {
            String ds = it.next();
            if (!purchasedOrderIds.contains(ds)) {
                it.remove();
            }
        }
        saveConsumedOrderIds(consumed);
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SessionManager.getInstance().setPendingOrders(completedOrders);
        SessionManager.getInstance().setActivePurchases(actionPurchases);
    }

    private void onBillingState(billing.BillingEvents.BillingState state) {
        switch (state) {
            case CONFIG_REFRESH:
                refreshConfig();
                break;
        }
    }

    /**
     * pendingSettings is replaced only when the config has groups, so an empty config keeps the
     * previous groups. A null group is passed to setSkus as a null array. Refreshing purchases and
     * retrying pending requests run even when no config is available.
     */
    private void refreshConfig() {
        ConfigWrapper.EntryGroups fc = null;
        ConfigWrapper.ConfigDocument config = ConfigManager.getInstance().getConfig();
        if (config != null && config.groups != null) {
            fc = config.groups;
            this.pendingSettings = fc;
        }
        if (fc != null) {
            String[] internals = null;
            if (fc.secondary != null) {
                internals = new String[fc.secondary.size()];
                for (int i = 0; i < fc.secondary.size(); ++i) {
                    internals[i] = fc.secondary.get(i).key;
                }
            }
            String[] subs = null;
            if (fc.primary != null) {
                subs = new String[fc.primary.size()];
                for (int i = 0; i < fc.primary.size(); ++i) {
                    subs[i] = fc.primary.get(i).key;
                }
            }
            // The app id and SKU lists are set before the purchase refresh below, which runs after
            // this block.
            BillingFacade.setAppId(SdkUtils.getPackageName(AppContext.getContext()));
            BillingFacade.setSkus(subs, internals);
        }
        BillingFacade.refreshPurchases();
        retryPendingPurchases();
    }

    /**
     * Missing JSON fields become empty strings through optString defaults rather than throwing.
     * The first counter marks an attempt and the second a successful dispatch.
     */
    private void submitVerifiedOrder(JSONObject purchase) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsTracker.logCount(StringDecoder.decode(new byte[]{}, ""), 1, true);
        VerifyRequest request = new VerifyRequest();
        request.data.orderId = purchase.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.packageName = purchase.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.purchaseData = purchase.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.signature = purchase.optString(StringDecoder.decode(new byte[]{}, ""), "");
        if (billing.BillingDispatcher.getInstance().dispatch(request)) {
            AnalyticsTracker.logCount(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * The request is stored under its order id before dispatch, so it stays retryable until a
     * status packet confirms it. JSON that won't parse, or an empty order id, means nothing is
     * stored, but the request is still dispatched. A second request with the same order id
     * replaces the first.
     */
    private void submitPendingPurchase(String requestJson, String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsTracker.logCount(StringDecoder.decode(new byte[]{}, ""), 1, true);
        PendingRequest request = new PendingRequest();
        request.data.requestJson = requestJson;
        request.data.signature = signature;
        request.data.packageName = AppContext.getContext().getPackageName();
        try {
            JSONObject myjson = new JSONObject(request.data.requestJson);
            String orderId = myjson.optString(StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(orderId)) {
                pendingRequests.put(orderId, request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (billing.BillingDispatcher.getInstance().dispatch(request)) {
            AnalyticsTracker.logCount(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Linear scan of the config purchases; TextUtils.equals treats two nulls as equal, so a null
     * id can match an item whose id is null.
     */
    model.ConfigData.PurchaseItem findPurchaseById(String id) {
        List<model.ConfigData.PurchaseItem> purchases = null;
        if (AppState.getInstance().config != null && AppState.getInstance().config.purchases != null) {
            purchases = AppState.getInstance().config.purchases;
        }
        if (purchases == null || purchases.size() == 0) {
            return null;
        }
        for (model.ConfigData.PurchaseItem item : purchases) {
            if (TextUtils.equals(item.id, id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Picks a handler by the string's hash, then confirms it with equals, because different
     * strings can share a hash. A type that matches none leaves c at 65535, which no case in the
     * second switch handles, so the packet is ignored.
     */
    private void handleResponse(Packet packet) {
        String type = packet.type;
        char c = 65535;
        switch (type.hashCode()) {
            case -2143118239:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 2;
                    break;
                }
                break;
            case -181021032:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 0;
                    break;
                }
                break;
            case 1055950126:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 1;
                    break;
                }
                break;
            case 2058727989:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 3;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                handleFlagResponse(packet);
                break;
            case 1:
                handleCodeResponse(packet);
                break;
            case 2:
                pruneExpiredPurchases(packet.body);
                break;
            case 3:
                handleStatusResponse(packet);
                break;
        }
    }

    private void handleFlagResponse(Packet packet) {
        try {
            JSONObject alarm = new JSONObject(packet.body);
            if (alarm.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * A nested response object with an integer code counts a success only when the code is 0.
     * Otherwise a string field is logged. Parse errors are swallowed.
     */
    private void handleCodeResponse(Packet packet) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject status = new JSONObject(packet.body);
            if (status.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject response = status.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (response.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int code = response.getInt(StringDecoder.decode(new byte[]{}, ""));
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                    if (code == 0) {
                        AnalyticsTracker.logCount(StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            } else if (status.has(StringDecoder.decode(new byte[]{}, ""))) {
                String token = status.getString(StringDecoder.decode(new byte[]{}, ""));
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + token);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Code 200 counts a success and drops the pending order; -1 drops it without counting. Any
     * other code leaves it in pendingRequests, so the next config refresh resends it.
     */
    private void handleStatusResponse(Packet packet) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject status = new JSONObject(packet.body);
            if (status.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject result = status.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (result.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int code = result.getInt(StringDecoder.decode(new byte[]{}, ""));
                    if (code == 200) {
                        AnalyticsTracker.logCount(StringDecoder.decode(new byte[]{}, ""), 1, true);
                        String orderId = result.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(orderId)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                            pendingRequests.remove(orderId);
                        }
                    } else if (code == -1) {
                        String orderId = result.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(orderId)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                            pendingRequests.remove(orderId);
                        }
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                    }
                }
            } else if (status.has(StringDecoder.decode(new byte[]{}, ""))) {
                String msg = status.getString(StringDecoder.decode(new byte[]{}, ""));
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Iterates a copy because submitPendingPurchase puts entries back into pendingRequests during
     * the loop, which would break iteration over the live map. Each key is removed first, and
     * resubmission re-adds the request under the order id parsed from its JSON.
     */
    private void retryPendingPurchases() {
        if (pendingRequests != null && !pendingRequests.isEmpty()) {
            Map<String, PendingRequest> copy = new HashMap<>(this.pendingRequests);
            Iterator<Map.Entry<String, PendingRequest>> it = copy.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PendingRequest> e = it.next();
                this.pendingRequests.remove(e.getKey());
                PendingRequest request = e.getValue();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                submitPendingPurchase(request.data.requestJson, request.data.signature);
                it.remove();
            }
        }
    }

    /**
     * Merges stored requests into the in-memory map; stored entries overwrite in-memory ones with
     * the same order id. Read or parse errors are ignored and leave the map as it was.
     */
    private void loadPendingRequests() {
        try {
            String value = app.util.AppUtils.readFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(value)) {
                HashMap<String, PendingRequest> map = l_2.kk().b(value, new TypeReference<HashMap<String, PendingRequest>>() {
                }.getRawType());
                if (map != null && !map.isEmpty()) {
                    pendingRequests.putAll(map);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The map is cleared only after writeFile returns without throwing, so a failed write keeps
     * requests in memory. Empty serialized output skips both the write and the clear.
     */
    private void savePendingRequests() {
        try {
            if (pendingRequests != null) {
                String json = l_2.kk().bW(pendingRequests);
                if (!TextUtils.isEmpty(json)) {
                    app.util.AppUtils.writeFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), json, true);
                    pendingRequests.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A body holding the checked key ends the method early. A body that isn't valid JSON still
     * goes on to pruning.
     */
    private void pruneExpiredPurchases(String body) {
        boolean shouldRefresh = false;
        try {
            JSONObject alarm = new JSONObject(body);
            if (alarm.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
        Iterator<model.ConfigData.PurchaseItem> iter = activePurchases.iterator();
        while (iter.hasNext()) {
            model.ConfigData.PurchaseItem item = iter.next();
            // Same seconds-to-milliseconds comparison as trackPurchaseExpiry; removal goes through
            // the iterator so the list can change during the loop.
            if (item.expireSeconds * 1000L < RealtimeManager.getInstance().getServerTime()) {
                iter.remove();
                shouldRefresh = true;
            }
        }
        // One refresh covers any number of expired items, and none is requested if nothing
        // expired.
        if (shouldRefresh) {
            BillingFacade.refreshPurchases();
        }
    }

    public boolean isBillingInitSuccess() {
        return BillingFacade.isBillingInitSuccess();
    }

    public void onResume(Activity activity) {
        // Pairs with onPause, restoring requests that savePendingRequests wrote out and cleared
        // from memory.
        loadPendingRequests();
    }

    public void onPause(Activity activity) {
        savePendingRequests();
    }
}
