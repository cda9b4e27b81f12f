// Stand-in for the analytics SDK's event API: records each event it is given.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /**
     * Event and events have no counterpart in the real analytics SDK, which sends each event
     * instead of keeping it. Here value holds the label, the map, or null.
     */
    public static final class Event {
        public final String id;
        public final Object value;
        public final int duration;

        Event(String id, Object value, int duration) {
            this.id = id;
            this.value = value;
            this.duration = duration;
        }
    }

    public static final List<Event> events = new ArrayList<Event>();

    public static synchronized void onEvent(Context context, String id) {
        events.add(new Event(id, null, 0));
    }

    public static synchronized void onEvent(Context context, String id, String label) {
        events.add(new Event(id, label, 0));
    }

    public static synchronized void onEvent(Context context, String id, Map<String, String> map) {
        events.add(new Event(id, map, 0));
    }

    public static synchronized void onEventValue(Context context, String id, Map<String, String> map, int duration) {
        events.add(new Event(id, map, duration));
    }
}
