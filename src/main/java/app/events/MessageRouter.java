/*
 * Turns the game's calls into typed request envelopes and hands each one to BillingDispatcher,
 * which sends it over the realtime connection. send logs whether the request went out, but the
 * public methods ignore that result, so a message sent with no connection is dropped. Item fields
 * given as a map pass through the l_2 JSON mapper to become an ItemsRequest.Item.
 */
package app.events;

import com.appsflyer.l_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.data.request.EmptyRequest;
import app.data.request.IdsRequest;
import app.data.request.ItemsRequest;
import app.data.request.MessageRequest;
import app.data.request.PlacementRequest;
import app.utils.DebugLog;
import billing.BillingDispatcher;
import message.Envelope;
import reflect.TypeReference;

// The game's order and placement calls, each sent to the server as its request envelope
public class MessageRouter {

    private static final String TAG = "MessageRouter";

    private static final MessageRouter instance = new MessageRouter();

    public static MessageRouter getInstance() {
        return instance;
    }

    private boolean send(Envelope<?> request) {
        boolean sent = BillingDispatcher.getInstance().dispatch(request);
        DebugLog.logVerbose(TAG, request.getClass().getSimpleName() + " sent " + sent);
        return sent;
    }

    public void sendIdList(List<Integer> ids) {
        IdsRequest request = new IdsRequest();
        request.data.idList = ids;
        send(request);
    }

    // params: the item's fields by their JSON names
    public void sendEventWithParams(int id, Map<String, String> params) {
        // The map is written as a JSON object and read back as an Item, so each key fills the
        // field of that JSON name, and Gson ignores keys that match no field. The id argument then
        // overrides any id the map carried.
        ItemsRequest.Item item = l_2.kk().b(l_2.kk().bW(params), ItemsRequest.Item.class);
        item.id = id;
        ItemsRequest request = new ItemsRequest();
        request.data.items = new ArrayList<>();
        request.data.items.add(item);
        send(request);
    }

    public void sendEventWithValue(int count, String title) {
        PlacementRequest request = new PlacementRequest();
        request.data.count = count;
        request.data.title = title;
        send(request);
    }

    public void requestRefresh() {
        send(new EmptyRequest());
    }

    public void forwardSerialized(String message) {
        MessageRequest request = new MessageRequest();
        request.data.message = message;
        send(request);
    }

    // json: a list of items
    public void handleJsonList(String json) {
        try {
            ItemsRequest request = new ItemsRequest();
            request.data.items = l_2.kk().b(json, new TypeReference<List<ItemsRequest.Item>>() {}.getRawType());
            send(request);
        } catch (Exception e) {
            // Malformed JSON is logged and nothing is sent.
            DebugLog.logError(TAG, "handleJsonList " + json + ": " + e);
        }
    }
}
