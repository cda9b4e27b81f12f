/*
 * Stand-in for the game's server (the push/realtime server that app/socket/PushClient and the realtime
 * transport session/SocketClient talk to). A small WebSocket server on 127.0.0.1 at the port given to it,
 * speaking the frames of app/protocol: it answers a handshake frame with a status, answers each request
 * with a response of the same id carrying the request's body back, answers a heartbeat with a heartbeat,
 * can push a packet on a route and send a heartbeat, and records every frame it receives.
 */
package gameserver;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import app.protocol.PacketCodec;
import app.protocol.WireUtil;
import app.socket.Protocol;

public class GameServer extends WebSocketServer {

    private final BlockingQueue<WireUtil.Frame> received = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public GameServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts and waits (bounded) until the server listens. */
    public boolean startAndWait(long timeoutMs) throws InterruptedException {
        start();
        return started.await(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** The next frame a client sent, or null after the wait. */
    public WireUtil.Frame nextFrame(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Pushes a packet (type 3) on a route inside a data frame to every client. */
    public void push(String route, String json) throws Exception {
        broadcast(WireUtil.buildFrame(4,
                PacketCodec.encode(0, PacketCodec.MSG_PUSH, 0, route, WireUtil.encodeUtf8(json))));
    }

    public void sendHeartbeat() {
        broadcast(WireUtil.buildFrame(5, null));
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        WireUtil.Frame frame = WireUtil.parseFrame(bytes);
        received.add(frame);
        try {
            switch (frame.getType()) {
            case 1:
                JSONObject reply = new JSONObject().put(Protocol.code, Protocol.STATUS_OK);
                conn.send(WireUtil.buildFrame(1, WireUtil.encodeUtf8(reply.toString())));
                break;
            case 3:
                conn.send(WireUtil.buildFrame(5, null));
                break;
            case 4:
                PacketCodec.Packet request = PacketCodec.decode(frame.getBody());
                if (request.getType() == PacketCodec.MSG_REQUEST) {
                    conn.send(WireUtil.buildFrame(4, PacketCodec.encode(request.getId(),
                            PacketCodec.MSG_RESPONSE, 0, null, request.getBody())));
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
