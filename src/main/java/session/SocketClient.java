/*
 * Keeps one current WebSocket transport to the configured URL. The first sendBytes creates and
 * connects it, frames queue in pending until its open callback flushes them, and after that frames
 * go straight out. setServerUrl drops the transport, and callbacks from a dropped one are ignored
 * by comparing it with the current one.
 */
package session;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.BaseSocket;
import proto.ProtoMessage;
import realtime.RealtimeManager;

/**
 * 实时通道传输层：连接设置中的地址，收到的帧交给 RealtimeManager
 */
public class SocketClient {

    private static SocketClient instance;

    /** 实时服务器地址（设置项） */
    private static String serverUrl;

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    /** 设置新地址：旧连接作废，下次发送时连接新地址 */
    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
        if (instance != null) {
            instance.drop();
        }
    }

    private Transport socket;
    /**
     * True only from the current transport's open callback until its close or a drop.
     */
    private boolean open;

    /** 连接建立前待发的帧 */
    private final List<byte[]> pending = new ArrayList<>();

    public synchronized boolean sendBytes(byte[] data) {
        if (socket != null && open) {
            socket.send(data);
            return true;
        }
        // With no URL the frame is refused and not queued.
        if (serverUrl == null) {
            return false;
        }
        pending.add(data);
        // Only the first queued frame starts a connection; later frames wait for the same open.
        if (socket == null) {
            socket = new Transport(serverUrl);
            socket.connect();
        }
        return true;
    }

    private synchronized void drop() {
        if (socket != null) {
            socket.close();
        }
        socket = null;
        open = false;
        pending.clear();
    }

    private synchronized void opened(Transport from) {
        // A transport replaced by setServerUrl may still open; its open must not flush frames
        // meant for the new one.
        if (from != socket) {
            return;
        }
        open = true;
        for (byte[] data : pending) {
            socket.send(data);
        }
        pending.clear();
    }

    private synchronized boolean closed(Transport from) {
        if (from != socket) {
            return false;
        }
        // Queued frames are discarded, and the next sendBytes starts a fresh connection.
        socket = null;
        open = false;
        pending.clear();
        return true;
    }

    private class Transport extends BaseSocket {

        Transport(String url) {
            super(url);
        }

        @Override
        public void onOpen() {
            opened(this);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            RealtimeManager.getInstance().send(new ProtoMessage(bytes.array()));
        }

        @Override
        public void onClose(int code, String reason) {
            // Only the current transport's close is reported, so dropping an old one stays silent.
            if (closed(this)) {
                RealtimeManager.getInstance().dispatchClose(code, reason);
            }
        }

        @Override
        public void onError(String error) {
            // Errors skip the identity check, so a dropped transport can still report one.
            RealtimeManager.getInstance().notifyError(error);
        }
    }
}
