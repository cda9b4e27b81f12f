/*
 * Drives static JsBridge entry points under Robolectric and checks where each one's effect lands:
 * the engine callback list in ExportJavaFunction, the shadow Vibrator, the activity that starts
 * the store intent, and the JSON requests a local GameServer receives. setUp points
 * analytics.AppContext at the test application and empties the recorded engine callbacks, so each
 * test counts only its own. Every call is followed by idling the main looper, directly or through
 * Await, before its effect is asserted. Under Robolectric's paused looper, posted work runs only
 * then.
 */
package jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Await.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import ads2.RewardedAdManager;
import app.protocol.PacketCodec;
import app.protocol.WireUtil;
import app.util.ServiceHolder;
import gameserver.GameServer;
import layaair.game.browser.ExportJavaFunction;
import realtime.RealtimeManager;
import strings.StringDecoder;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Before
    public void setUp() {
        analytics.AppContext.init(RuntimeEnvironment.getApplication());
        ExportJavaFunction.callbacks.clear();
    }

    @Test
    public void queryRewardedVideoAdAnswersEngineWithAdManagerState() {
        Object callback = new Object();
        RewardedAdManager.getInstance().setAdUnitId("rewarded-unit")
                .load(Robolectric.buildActivity(Activity.class).setup().get());
        // Runs whatever the load queued on the main looper before the query. The assertion on
        // element 2 expects the manager to answer true by then.
        shadowOf(Looper.getMainLooper()).idle();
        JsBridge.queryRewardedVideoAd(callback, "level_end");

        assertEquals(1, ExportJavaFunction.callbacks.size());
        // Each recorded callback is an array. Element 0 is the engine's callback object, passed
        // back unchanged, and element 2 is the answer.
        assertEquals(callback, ExportJavaFunction.callbacks.get(0)[0]);
        assertEquals(true, ExportJavaFunction.callbacks.get(0)[2]);
    }

    @Test
    public void vibrateOneShotAndCancelReachVibrator() {
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);

        JsBridge.vibrateOneShot(120, 80);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(vibrator).isVibrating());
        // getMilliseconds gives the one-shot duration, the first argument. The second argument,
        // 80, is not checked here.
        assertEquals(120, shadowOf(vibrator).getMilliseconds());

        JsBridge.vibrateCancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void openAppInPlayStartsStoreIntentForPackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // openAppInPlay starts its intent from the jsbridge AppContext's activity, which is a
        // different class from the analytics.AppContext set in setUp. The shadow of this activity
        // is therefore where the started intent shows up.
        AppContext.getInstance().activity = activity;

        JsBridge.openAppInPlay("com.example.other");
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The package name travels as the id query parameter of the intent's data URI.
        assertEquals("com.example.other", intent.getData().getQueryParameter("id"));
    }

    @Test
    public void orderAndPlacementCallsSendTheirRequestsToServer() throws Exception {
        // The server is built with 0 and is then reached only through getUrl, so the test fixes no
        // port.
        GameServer server = new GameServer(0);
        assertTrue(server.startAndWait(5000));
        // This is a one-element array so the close listener lambda can set it. The finally block
        // waits on it.
        final boolean[] closed = {false};
        try {
            // The property is set before start and is cleared in finally, so later tests do not
            // inherit this server's address.
            System.setProperty(ServiceHolder.REALTIME_URL, server.getUrl());
            ServiceHolder.getInstance().start();
            RealtimeManager.getInstance().getClient().setCloseListener((code, reason) -> closed[0] = true);
            // Frame type 1 is the client's handshake on connecting. Waiting for it ensures the
            // socket exists before its connected flag is forced below.
            nextFrame(server, 1);
            // the server's answer to the login is read under hidden keys and stops there:
            // the test opens the connection as that answer would
            Field connected = client.SocketClient.class.getDeclaredField("connected");
            connected.setAccessible(true);
            connected.setBoolean(RealtimeManager.getInstance().getClient(), true);

            String key = StringDecoder.decode(new byte[]{91, 92, 89, 7, 109, 91, 92, 64}, "");
            // The config map's single key holds [3,7]. The request the server receives must carry
            // that same list as idList.
            JsBridge.pMaxGetConfig(new JSONObject().put(key, new JSONArray("[3,7]")).toString());
            assertEquals("[3,7]", nextData(server).getJSONArray("idList").toString());

            // The second item has only an id. Both items still reach the server, in their order,
            // so missing fields do not drop an item.
            JsBridge.updateOrderState("[{\"name\":\"a\",\"type\":\"gem\",\"id\":4},{\"id\":5}]");
            JSONArray items = nextData(server).getJSONArray("items");
            assertEquals(2, items.length());
            assertEquals("gem", items.getJSONObject(0).getString("type"));
            assertEquals(5, items.getJSONObject(1).getInt("id"));

            // With a null last argument, a one-item list holding the given id is still sent.
            JsBridge.pMaxCreate(9, "shield", null);
            items = nextData(server).getJSONArray("items");
            assertEquals(1, items.length());
            assertEquals(9, items.getJSONObject(0).getInt("id"));
        } finally {
            System.clearProperty(ServiceHolder.REALTIME_URL);
            server.stop(2000);
            // Waits up to 5 s for the client to report the close, idling the looper so its
            // listener can run. This keeps an open client from carrying into the next test.
            for (long end = System.currentTimeMillis() + 5000; !closed[0] && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    /**
     * Type-4 frames carry requests. The frame body is unpacked by PacketCodec, its bytes are read
     * as UTF-8 JSON, and only the data object is returned.
     */
    private static JSONObject nextData(GameServer server) throws Exception {
        byte[] body = PacketCodec.decode(nextFrame(server, 4).getBody()).getBody();
        return new JSONObject(WireUtil.decodeUtf8(body)).getJSONObject("data");
    }

    private static WireUtil.Frame nextFrame(GameServer server, int type) throws Exception {
        return await(() -> {
            WireUtil.Frame frame = server.nextFrame(20);
            // Frames of any other type are read and dropped while waiting. A null keeps Await
            // polling until its 5 s limit.
            return frame != null && frame.getType() == type ? frame : null;
        });
    }
}
