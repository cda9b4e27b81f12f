/*
 * Runs a push client against a local game server on a free port and checks traffic in both
 * directions: the handshake frame sent on connect, request answers routed to their callbacks by
 * id, pushes routed to handlers by route, heartbeat and push-data listeners, server close and
 * connect failure. Tests that need a live link call connect first, which waits for the handshake
 * frame at the server. Private configuration methods and the connected flag are reached by
 * reflection, so states that normally follow server answers are entered directly. tearDown closes
 * the client only when one was made and always stops the server.
 */
package app.socket;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Await.await;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.protocol.PacketCodec;
import app.protocol.WireUtil;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    private GameServer server;
    private PushClient client;


    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; getUrl then gives the address to dial.
        server = new GameServer(0);
        assertEquals(true, server.startAndWait(5000));
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            client.close();
        }
        server.stop(1000);
    }

    private void connect() throws Exception {
        client = new PushClient(server.getUrl());
        client.connect();
        // The first frame the server gets must be the handshake, of type 1, whose body is the JSON
        // that Protocol.buildHandshake builds.
        WireUtil.Frame handshake = await(() -> server.nextFrame(0));
        assertEquals(1, handshake.getType());
        assertEquals(Protocol.buildHandshake().toString(), WireUtil.decodeUtf8(handshake.getBody()));
    }

    @Test
    public void connectSendsHandshakeAndResponsesReachTheirHandlersById() throws Exception {
        connect();
        BlockingQueue<PacketCodec.Packet> first = new LinkedBlockingQueue<>();
        BlockingQueue<PacketCodec.Packet> second = new LinkedBlockingQueue<>();
        // Ids count up from 1 per request, so area.echo gets 1 and area.other gets 2; each answer
        // must reach only its own queue.
        client.sendRequest("area.echo", "{\"n\":1}", first::add);
        client.sendRequest("area.other", "{\"n\":2}", second::add);

        PacketCodec.Packet a = await(first::poll);
        PacketCodec.Packet b = await(second::poll);
        assertEquals(1, a.getId());
        assertEquals("area.echo", a.getText());
        // The server answers with the request's route as text and the request's JSON as body.
        assertEquals(1, a.getJson().getInt("n"));
        assertEquals(2, b.getId());
        assertEquals("area.other", b.getText());
        assertEquals(2, b.getJson().getInt("n"));
    }

    @Test
    public void pushPacketReachesRouteHandlerAndHeartbeatReachesListener() throws Exception {
        BlockingQueue<PacketCodec.Packet> pushes = new LinkedBlockingQueue<>();
        BlockingQueue<Boolean> beats = new LinkedBlockingQueue<>();
        connect();
        client.registerHandler("onChat", pushes::add);
        client.setHeartbeatListener(() -> beats.add(true));

        server.push("onChat", "{\"m\":\"hi\"}");
        PacketCodec.Packet push = await(pushes::poll);
        assertEquals("onChat", push.getText());
        assertEquals("hi", push.getJson().getString("m"));

        server.sendHeartbeat();
        assertNotNull(await(beats::poll));

        // with the route table loaded, a handler named by its route gets a push sent by the route's code
        Method applyConfig = PushClient.class.getDeclaredMethod("applyConfig", JSONObject.class);
        applyConfig.setAccessible(true);
        // The nested object maps the route onChat to code 12.
        applyConfig.invoke(client, new JSONObject("{\"\":{\"\":{\"onChat\":12}}}"));
        BlockingQueue<PacketCodec.Packet> coded = new LinkedBlockingQueue<>();
        client.registerHandler("onChat", coded::add);
        // A type-4 data frame holding a push in short-value form whose number is 12; the client
        // must turn 12 back into onChat.
        server.broadcast(WireUtil.buildFrame(4,
                PacketCodec.encode(0, PacketCodec.MSG_PUSH, 1, "12", WireUtil.encodeUtf8("{}"))));
        assertEquals("onChat", await(coded::poll).getText());

        // push data comes to the push listener while the heartbeat is off
        BlockingQueue<String> data = new LinkedBlockingQueue<>();
        client.setPushListener(data::add);
        // Frame type 3 carries bare JSON text with no packet inside, and it reaches the listener
        // as that string.
        server.broadcast(WireUtil.buildFrame(3, WireUtil.encodeUtf8("{\"t\":5}")));
        assertEquals("{\"t\":5}", await(data::poll));
    }

    @Test
    public void heartbeatRepeatsAtItsIntervalOnlyWhenOn() throws Exception {
        List<byte[]> sent = new ArrayList<>();
        // Overriding send collects each outgoing heartbeat without needing a socket.
        PushClient beating = new PushClient(server.getUrl()) {
            @Override
            public void send(byte[] data) {
                sent.add(data);
            }
        };
        Method apply = PushClient.class.getDeclaredMethod("applyHeartbeatConfig", JSONObject.class);
        apply.setAccessible(true);
        // a heartbeat section without an interval turns the heartbeat off: one beat at login, none after
        apply.invoke(beating, new JSONObject().put("", new JSONObject()));
        // Runs the three tasks next in the main looper's queue.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        // no heartbeat section: a beat every 15 s
        apply.invoke(beating, new JSONObject());
        // By this point two beats have been sent.
        assertEquals(2, sent.size());
        // At 14 s the next beat is not yet due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(2, sent.size());
        // The 15th second brings the third beat, matching the 15 s default interval.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, sent.size());
    }

    @Test
    public void serverCloseReachesCloseListener() throws Exception {
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        connect();
        // the login answer is read under hidden keys and stops there: open the link as that answer would
        Field connected = PushClient.class.getDeclaredField("connected");
        connected.setAccessible(true);
        connected.setBoolean(client, true);
        client.setCloseListener((code, reason) -> codes.add(code));
        server.stop(1000);
        // 1001 is the WebSocket going-away close code, and it must reach the listener when the
        // server stops.
        assertEquals(1001, (int) await(codes::poll));
        assertFalse(client.isConnected());
    }

    @Test
    public void connectFailureReachesErrorListener() throws Exception {
        int port;
        // Opening and then closing a socket on port 0 yields a port that nothing listens on, so
        // the client's connect fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BlockingQueue<String> errors = new LinkedBlockingQueue<>();
        client = new PushClient("ws://127.0.0.1:" + port);
        client.setErrorListener(errors::add);
        client.connect();
        // Any non-null error message passes.
        assertNotNull(await(errors::poll));
    }
}
