package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testutil.Await.await;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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
        WireUtil.Frame handshake = await(() -> server.nextFrame(0));
        assertEquals(1, handshake.getType());
        assertEquals(Protocol.buildHandshake().toString(), WireUtil.decodeUtf8(handshake.getBody()));
    }

    @Test
    public void connectSendsHandshakeAndResponsesReachTheirHandlersById() throws Exception {
        connect();
        BlockingQueue<PacketCodec.Packet> first = new LinkedBlockingQueue<>();
        BlockingQueue<PacketCodec.Packet> second = new LinkedBlockingQueue<>();
        client.sendRequest("area.echo", "{\"n\":1}", first::add);
        client.sendRequest("area.other", "{\"n\":2}", second::add);

        PacketCodec.Packet a = await(first::poll);
        PacketCodec.Packet b = await(second::poll);
        assertEquals(1, a.getId());
        assertEquals("area.echo", a.getText());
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
    }

    @Test
    public void serverCloseReachesCloseListener() throws Exception {
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        connect();
        client.setCloseListener((code, reason) -> codes.add(code));
        server.stop(1000);
        assertEquals(1001, (int) await(codes::poll));
    }

    @Test
    public void connectFailureReachesErrorListener() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BlockingQueue<String> errors = new LinkedBlockingQueue<>();
        client = new PushClient("ws://127.0.0.1:" + port);
        client.setErrorListener(errors::add);
        client.connect();
        assertNotNull(await(errors::poll));
    }
}
