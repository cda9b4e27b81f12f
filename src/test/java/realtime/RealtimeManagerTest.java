/*
 * Runs RealtimeManager's socket client against a local GameServer and checks requests, pushes,
 * heartbeats and errors as they cross the transport. Before each test the server starts and the
 * client connects, and its first frame must be the type-1 handshake built by Protocol. After each
 * test the server stops, and the client must report close code 1001. Waits go through Await, which
 * idles the paused main looper so the client's posted work runs.
 */
package realtime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Await.await;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.AppContext;
import app.api.KeyValue;
import app.protocol.PacketCodec;
import app.protocol.WireUtil;
import app.socket.Protocol;
import client.SocketClient;
import gameserver.GameServer;
import message.Envelope;

@RunWith(RobolectricTestRunner.class)
public class RealtimeManagerTest {

    private GameServer server;


    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new GameServer(0);
        assertEquals(true, server.startAndWait(5000));
        // The address is set before connect, so the connection goes to this test's server.
        session.SocketClient.setServerUrl(server.getUrl());
        RealtimeManager.getInstance().connect();
        // Await keeps polling while nextFrame gives null, so this returns the first frame that
        // arrives.
        WireUtil.Frame login = await(() -> server.nextFrame(0));
        assertEquals(1, login.getType());
        assertEquals(Protocol.buildHandshake().toString(), WireUtil.decodeUtf8(login.getBody()));
    }

    // the transport's close reaches the client; waiting for it leaves no open transport to the next test
    @After
    public void closeReachesClientThroughTransport() throws Exception {
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        // Replacing the close listener here means any listener a test set earlier no longer sees
        // the close.
        RealtimeManager.getInstance().getClient().setCloseListener((code, reason) -> codes.add(code));
        server.stop(1000);
        assertEquals(1001, (int) await(codes::poll));
    }

    @Test
    public void sendWithCallbackReplyReachesCallback() throws Exception {
        Envelope<String> params = new Envelope<>();
        params.requestId = "r1";
        params.data = "payload";
        BlockingQueue<KeyValue> replies = new LinkedBlockingQueue<>();
        // The server echoes the request. The reply's value is the route and its key is the JSON
        // that was sent, so both envelope fields can be checked.
        RealtimeBridge.getInstance().sendWithCallback("area.echo", params, replies::add);

        KeyValue reply = await(replies::poll);
        assertEquals("area.echo", reply.value);
        JSONObject echoed = new JSONObject(reply.key);
        assertEquals("r1", echoed.getString("requestId"));
        assertEquals("payload", echoed.getString("data"));
    }

    @Test
    public void pushAndHeartbeatReachClientThroughTransport() throws Exception {
        BlockingQueue<PacketCodec.Packet> pushes = new LinkedBlockingQueue<>();
        BlockingQueue<Boolean> beats = new LinkedBlockingQueue<>();
        // with the route table loaded, a handler named by its route still gets the route's pushes
        Method aliases = SocketClient.class.getDeclaredMethod("applyAliasesAndConfig", JSONObject.class);
        aliases.setAccessible(true);
        aliases.invoke(RealtimeManager.getInstance().getClient(), new JSONObject("{\"\":{\"\":{\"onConfig\":7}}}"));
        RealtimeManager.getInstance().getClient().subscribe("onConfig", pushes::add);
        RealtimeManager.getInstance().getClient().setHeartbeatListener(() -> beats.add(true));

        // The push is delivered by name, and the subscriber gets the packet with its JSON body
        // parsed.
        server.push("onConfig", "{\"level\":3}");
        PacketCodec.Packet push = await(pushes::poll);
        assertEquals(3, push.getJson().getInt("level"));

        // A server heartbeat reaches the heartbeat listener rather than the push subscribers.
        server.sendHeartbeat();
        assertNotNull(await(beats::poll));
    }

    @Test
    public void heartbeatRepeatsAtItsIntervalOnlyWhenOnAndStopsOnClose() throws Exception {
        SocketClient client = RealtimeManager.getInstance().getClient();
        // applyTimeouts is private, so it is called through reflection with settings objects built
        // by the test.
        Method apply = SocketClient.class.getDeclaredMethod("applyTimeouts", JSONObject.class);
        apply.setAccessible(true);
        // a server section without an interval turns the heartbeat off: one beat at login, none after
        apply.invoke(client, new JSONObject().put("", new JSONObject()));
        // Runs three queued main-looper tasks one at a time while the heartbeat is off.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        // no server section: a beat every 15 s
        apply.invoke(client, new JSONObject());
        // Two type-3 frames are expected at once, and then no further frame until the 15 s
        // interval passes.
        assertEquals(3, server.nextFrame(1000).getType());
        assertEquals(3, server.nextFrame(1000).getType());
        assertNull(server.nextFrame(300));
        // 14 s of looper time sends nothing. The next second reaches 15 s, and one beat follows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(server.nextFrame(300));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, server.nextFrame(1000).getType());
        // After close, even 30 s of looper time produces no beat.
        client.close();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(server.nextFrame(300));
    }

    @Test
    public void requestThatCannotBeSentReachesErrorListener() throws Exception {
        BlockingQueue<String> errors = new LinkedBlockingQueue<>();
        RealtimeManager.getInstance().getClient().setErrorListener(errors::add);
        // A route of 256 characters makes the request unsendable. The error queue is polled once
        // without idling, so the listener must be called during sendRequest itself.
        RealtimeManager.getInstance().getClient().sendRequest("r".repeat(256), "{}", packet -> { });
        assertNotNull(errors.poll());
    }
}
