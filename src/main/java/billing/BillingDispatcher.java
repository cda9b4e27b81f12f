package billing;

import analytics.AppContext;

import app.api.KeyValue;
import client.MessageCallback;

import events.EventBus;
import events.EventType;

import message.Envelope;
import message.Packet;

import realtime.RealtimeBridge;

/**
 * Created on first use without locking, so the first call should come from a single thread.
 */
public class BillingDispatcher {

    private static BillingDispatcher instance;

    public static BillingDispatcher getInstance() {
        if (instance == null) {
            instance = new BillingDispatcher();
        }
        return instance;
    }

    // sends the request over the realtime connection (false when there is none, as RealtimeBridge sees it);
    // the reply comes back on the EventBus as a PACKET of the request's type
    public boolean dispatch(Envelope<?> request) {
        if (!RealtimeBridge.getInstance().isAvailable()) {
            return false;
        }
        RealtimeBridge.getInstance().sendWithCallback(request.type, request, new MessageCallback() {
            @Override
            public void onMessage(KeyValue reply) {
                // The reply's value becomes the packet type and its key the body.
                final Packet packet = new Packet();
                packet.type = reply.value;
                packet.body = reply.key;
                // Posted to the AppContext handler, so EventBus subscribers run on that handler's
                // thread whichever thread delivered the reply.
                AppContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getInstance().publish(EventType.PACKET, packet);
                    }
                });
            }
        });
        return true;
    }
}
