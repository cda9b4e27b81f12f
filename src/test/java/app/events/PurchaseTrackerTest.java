/*
 * Drives PurchaseTracker and BillingFacade against stubbed billing, a proxy SessionManager
 * delegate and, for requests that go out over the network, a local GameServer reached through
 * RealtimeManager. The proxy records, by method name, the list passed as the first argument of
 * each delegate call, so tests assert on what reached the game. Some results are posted to the
 * main looper, so tests idle it before reading delegateCalls. Server tests connect first, then
 * take the next frame and decode its PacketCodec body as UTF-8 text.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Await.await;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.e_2;
import com.appsflyer.ProductInfo;
import com.appsflyer.l_2;
import com.appsflyer.o_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import analytics.AppContext;
import app.config.ConfigManager;
import app.data.response.ConfigWrapper;
import app.protocol.PacketCodec;
import app.protocol.WireUtil;
import app.utils.BillingFacade;
import billing.BillingEvents;
import events.EventBus;
import events.EventType;
import game.GameData;
import gameserver.GameServer;
import jsbridge.AdEventListener;
import jsbridge.SessionManager;
import message.Packet;
import model.ConfigData;
import realtime.RealtimeManager;
import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTrackerTest {

    /**
     * Maps each delegate method name to the last list it received; a method that never got a list
     * is absent.
     */
    private final Map<String, List<?>> delegateCalls = new HashMap<>();
    private final PurchaseTracker tracker = PurchaseTracker.getInstance();
    private GameServer server;

    @Before
    public void setUp() {
        // AppContext gets the activity's application context, and stored purchases and cached
        // config are cleared so each test sets up its own.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplicationContext());
        BillingClient.clearPurchases();
        AppState.getInstance().config = null;
        SessionManager.getInstance().setDelegate((AdEventListener) Proxy.newProxyInstance(
                AdEventListener.class.getClassLoader(), new Class<?>[]{AdEventListener.class},
                (proxy, method, args) -> {
                    // Only calls whose first argument is a List are recorded; boolean methods
                    // answer true and all others null.
                    if (args != null && args[0] instanceof List) {
                        delegateCalls.put(method.getName(), (List<?>) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                }));
        // Listeners are registered on the activity, then the looper is idled so work posted during
        // registration finishes before the test body.
        tracker.registerListeners(activity);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // When a test connected, the close code is awaited after stopping the server so the client
        // has seen the close before the next test.
        if (server != null) {
            BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
            RealtimeManager.getInstance().getClient().setCloseListener((code, reason) -> codes.add(code));
            server.stop(1000);
            await(codes::poll);
        }
    }

    /**
     * Runs every task already due on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void configRefreshQueriesGroupProductsAndGivesGameThePricedProducts() {
        // only the primary group: with the product types hidden, a second list is never marked as priced
        GameData response = new GameData();
        response.data = new GameData.Payload();
        response.data.extra = l_2.kk().b("{\"version\":\"1\",\"groups\":{"
                + "\"primary\":[{\"key\":\"sub_month\"}]}}",
                ConfigWrapper.ConfigDocument.class);
        ConfigManager.getInstance().applyResponse(response);

        // Publishing the refresh only posts work: the delegate stays untouched until the main
        // looper is idled.
        EventBus.getInstance().publish(EventType.BILLING_STATE, BillingEvents.BillingState.CONFIG_REFRESH);
        assertTrue(delegateCalls.isEmpty());
        idle();

        // The primary group's sub_month comes back as one subscription product whose Fi matches
        // BillingFacade.getPrice, and no internal product list is sent.
        List<ProductInfo> subs = (List<ProductInfo>) delegateCalls.get("setSubscriptionProducts");
        assertEquals(1, subs.size());
        assertEquals("sub_month", subs.get(0).id);
        assertEquals("sub_month", subs.get(0).Fj);
        assertEquals(BillingFacade.getPrice("sub_month"), subs.get(0).Fi);
        assertNull(delegateCalls.get("setInternalProducts"));
    }

    @Test
    public void purchasesRefreshReportsActivePurchasesAndUnconsumedOrders() throws Exception {
        // Only gems_owned has a billing purchase, so it is the one active purchase, while the
        // order of gems_other, with expireSeconds 0, is reported as pending.
        ConfigData.PurchaseItem owned = item("gems_owned", "GPA.10", System.currentTimeMillis() / 1000 + 3600);
        ConfigData.PurchaseItem other = item("gems_other", "GPA.11", 0);
        AppState.getInstance().config = new ConfigData();
        AppState.getInstance().config.purchases = new ArrayList<>(List.of(owned, other));
        BillingClient.addPurchase("", new Purchase("{\"productId\":\"gems_owned\"}", ""));

        BillingFacade.refreshPurchases();

        List<e_2> active = (List<e_2>) delegateCalls.get("setActivePurchases");
        List<o_2> orders = (List<o_2>) delegateCalls.get("setPendingOrders");
        assertEquals(1, active.size());
        assertEquals("gems_owned", active.get(0).id);
        // expireTime is the stored expireSeconds times 1000.
        assertEquals(owned.expireSeconds * 1000L, active.get(0).expireTime);
        assertEquals(1, orders.size());
        assertEquals("GPA.11", orders.get(0).orderId);
    }

    @Test
    public void inAppPurchaseIsSentToServerAsPendingRequest() throws Exception {
        connect();
        BlockingQueue<Packet> replies = new LinkedBlockingQueue<>();
        // Every PACKET event is collected, since the test expects a packet back whose body equals
        // the request body.
        EventBus.getInstance().subscribe((type, packet) -> replies.add((Packet) packet), EventType.PACKET);
        BillingFacade.setSkus(new String[]{"gems_50"}, null);
        // Idling lets any work posted by setSkus run before the purchase is added.
        idle();
        String json = "{\"productId\":\"gems_50\",\"orderId\":\"GPA.50\"}";
        BillingClient.addPurchase("", new Purchase(json, "c2ln"));

        BillingFacade.refreshPurchases();

        String body = nextRequestBody();
        // The body must carry the product id, the order id and the purchase's second constructor
        // argument; on failure the body itself is the assertion message.
        assertTrue(body, body.contains("gems_50") && body.contains("GPA.50") && body.contains("c2ln"));
        assertEquals(body, await(replies::poll).body);
    }

    @Test
    public void consumeIsSentToServer() throws Exception {
        connect();

        // Consuming an order sends a request whose body carries that order id.
        tracker.consumeBillingIapPurchase("GPA.77");

        assertTrue(nextRequestBody().contains("GPA.77"));
    }

    private static ConfigData.PurchaseItem item(String id, String orderId, long expireSeconds) {
        ConfigData.PurchaseItem item = new ConfigData.PurchaseItem();
        item.id = id;
        item.orderId = orderId;
        item.expireSeconds = expireSeconds;
        return item;
    }

    /**
     * Starts a server on port 0, points SocketClient at its URL and connects; the first frame the
     * server receives must have type 1.
     */
    private void connect() throws Exception {
        server = new GameServer(0);
        assertTrue(server.startAndWait(5000));
        session.SocketClient.setServerUrl(server.getUrl());
        RealtimeManager.getInstance().connect();
        assertEquals(1, await(() -> server.nextFrame(0)).getType());
    }

    /**
     * The next frame must have type 4; its body is decoded as a packet whose own body is read as
     * UTF-8 text.
     */
    private String nextRequestBody() throws Exception {
        WireUtil.Frame frame = await(() -> server.nextFrame(0));
        assertEquals(4, frame.getType());
        return new String(PacketCodec.decode(frame.getBody()).getBody(), StandardCharsets.UTF_8);
    }
}
