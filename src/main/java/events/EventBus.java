package events;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {
    final Map<EventType, List<EventListener>> subscribers = new ArrayMap<>();

    private static EventBus bus;

    public static synchronized EventBus getInstance() {
        if (bus == null) {
            bus = new EventBus();
        }
        return bus;
    }

    protected EventBus() {
    }

    public void subscribe(EventListener listener, EventType event) {
        synchronized (subscribers) {
            List<EventListener> list;

            if (!subscribers.containsKey(event)) {
                list = new LinkedList<>();
                subscribers.put(event, list);
            } else {
                list = subscribers.get(event);
            }

            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void init() {
    }

    public void publish(EventType event, Object object) {
        List<EventListener> list;

        synchronized (subscribers) {
            List<EventListener> current = subscribers.get(event);
            if (current != null) {
                list = new LinkedList<>(current);
            } else {
                list = null;
            }
        }

        if (list != null) {
            for (EventListener listener : list) {
                listener.onEvent(event, object);
            }
        }
    }
}
