package realtime;

import com.appsflyer.l_2;

import app.api.KeyValue;
import app.protocol.PacketCodec;
import app.socket.ResponseHandler;
import client.MessageCallback;
import message.Envelope;

import strings.StringDecoder;

import events.EventBus;
import events.EventListener;
import events.EventType;

public class RealtimeBridge implements EventListener {

    private static RealtimeBridge bridge;


    public static RealtimeBridge getInstance() {
        if (bridge == null) {
            bridge = new RealtimeBridge();
        }
        return bridge;
    }

    public void init() {

    }

    @Override
    public void onEvent(EventType type, Object object) {
    }


    public boolean isAvailable() {
        if (RealtimeManager.getInstance().getClient() == null) {
            return false;
        }
        return true;
    }


    private void subscribe(String route, ResponseHandler callback) {
        if (!isAvailable()) {
            return;
        }
        RealtimeManager.getInstance().getClient().subscribe(route, callback);

    }

    /**
     * 请求配置
     */
    public void requestConfig() {
        if (!isAvailable()) {
            return;
        }
        RealtimeManager.getInstance().getClient().subscribe(StringDecoder.decode(new byte[]{}, ""), new ResponseHandler() {
            @Override
            public void handle(PacketCodec.Packet message) {
                try {
                    if (message != null) {
                        if (message.getJson() != null) {
                            String redirect = message.getJson().toString();
                            KeyValue model = new KeyValue();
                            model.key = redirect;
                            model.value = StringDecoder.decode(new byte[]{}, "");
                            EventBus.getInstance().publish(EventType.CONFIG, model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendWithCallback(final String route, Envelope params, final MessageCallback callback) {
        if (!isAvailable()) {
            return;
        }
        RealtimeManager.getInstance().getClient().sendRequest(route, l_2.kk().bW(params), new ResponseHandler() {
            @Override
            public void handle(PacketCodec.Packet message) {
                try {
                    if (message != null) {
                        if (message.getJson() != null) {
                            String redirect = message.getJson().toString();
                            KeyValue model = new KeyValue();
                            model.key = redirect;
                            model.value = route;
                            if (callback != null) {
                                callback.onMessage(model);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
