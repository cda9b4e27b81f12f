package realtime;

import android.util.Log;

import proto.ProtoMessage;

import app.socket.PushListener;
import client.ConnectionListener;
import client.SocketClient;
import analytics.AppContext;
import analytics.SdkUtils;

import strings.StringDecoder;

import events.EventBus;
import events.EventType;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class RealtimeManager {


    private static RealtimeManager manager;

    public static RealtimeManager getInstance() {
        if (manager == null) {
            manager = new RealtimeManager();
        }
        return manager;
    }

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    public void init() {
        RealtimeBridge.getInstance().init();
    }

    private SocketClient client;
    private long serverTime = 0;

    public SocketClient getClient() {
        return client;
    }

    public long getServerTime() {
        if (serverTime > 0) {
            return serverTime;
        }
        return System.currentTimeMillis();
    }

    public void connect() {
        if (client != null) {
            client.recycle();
            client = null;
        }
        client = new SocketClient();
        client.setVerboseLogging(SdkUtils.isDebug(AppContext.getContext()));
        client.setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected(SocketClient socket, JSONObject info) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                EventBus.getInstance().publish(EventType.CONNECTED, null);
            }
        });
        client.setDataListener(new PushListener() {
            @Override
            public void onPush(String info) {
                try {
                    JSONObject json = new JSONObject(info);
                    if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                        long time = json.getLong(StringDecoder.decode(new byte[]{}, ""));
                        if (time > 0) {
                            serverTime = time;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RealtimeBridge.getInstance().requestConfig();
        client.sendLogin();
    }

    public void send(ProtoMessage proto) {
        if (client != null) {
            client.onMessage(ByteBuffer.wrap(proto.toByteArray()));
        }
    }

    public void dispatchClose(int code, String reason) {
        if (client != null) {
            client.dispatchClose(code, reason);
        }
    }

    public void notifyError(String msg) {
        if (client != null) {
            client.notifyError(msg);
        }
    }
}
