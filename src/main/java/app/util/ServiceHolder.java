/*
 * start brings up the event bus, subscribes this holder to CONFIG events, and initializes the
 * realtime, purchase, waterfall and URL managers. It then points the socket client at the server
 * URL from a system property and connects. Each CONFIG event that carries a KeyValue is stored
 * through ConfigManager and announced again on the bus as a BILLING_STATE CONFIG_REFRESH. attach
 * only records the activity and its root view.
 */
package app.util;

import android.app.Activity;
import android.view.ViewGroup;

import app.api.KeyValue;
import app.config.ConfigManager;
import app.events.PurchaseTracker;
import app.utils.DebugLog;
import billing.BillingEvents;
import events.EventBus;
import events.EventListener;
import events.EventType;
import realtime.RealtimeManager;
import urlloader.WeightedUrlManager;
import waterfall.WaterfallManager;

// Starts the services nothing else starts, and routes the remote config they receive
public class ServiceHolder implements EventListener {

    private static final String TAG = "ServiceHolder";

    // the setting (a system property) that names the realtime server's URL
    public static final String REALTIME_URL = "realtime.url";

    private static final ServiceHolder instance = new ServiceHolder();

    private Activity activity;
    private ViewGroup root;

    public static ServiceHolder getInstance() {
        return instance;
    }

    public void start() {
        EventBus.getInstance().init();
        // The subscription is made before any manager is initialized, so CONFIG events published
        // from then on reach onEvent.
        EventBus.getInstance().subscribe(this, EventType.CONFIG);
        RealtimeManager.getInstance().init();
        PurchaseTracker.getInstance().init();
        WaterfallManager.getInstance().init();
        WeightedUrlManager.getInstance().init();

        String url = System.getProperty(REALTIME_URL);
        DebugLog.logVerbose(TAG, "realtime " + url);
        // The URL is set before connect, which is the last step. When the property is unset,
        // getProperty returns null and that null is what gets passed.
        session.SocketClient.setServerUrl(url);
        RealtimeManager.getInstance().connect();
    }

    // the activity and its content view the services run in
    public void attach(Activity activity, ViewGroup root) {
        this.activity = activity;
        this.root = root;
        DebugLog.logVerbose(TAG, "attach " + activity.getClass().getSimpleName());
    }

    @Override
    public void onEvent(EventType type, Object object) {
        if (type == EventType.CONFIG && object instanceof KeyValue) {
            // The pair's key is what gets saved as the config JSON; its value is not used here.
            ConfigManager.getInstance().saveJson(((KeyValue) object).key);
            EventBus.getInstance().publish(EventType.BILLING_STATE, BillingEvents.BillingState.CONFIG_REFRESH);
        }
    }
}
