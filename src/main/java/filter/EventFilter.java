package filter;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

// decides which events from the game are queued for upload
public class EventFilter {
    /**
     * One shared filter, so every caller sees the same remembered values.
     */
    private static final EventFilter INSTANCE = new EventFilter();

    private final Map<String, String> lastValues = new HashMap<String, String>();

    public static EventFilter getInstance() {
        return INSTANCE;
    }

    // a map event needs data
    public boolean isAllowedMap(String name, Map<String, Object> data) {
        // Null and empty maps are both rejected.
        return data != null && !data.isEmpty();
    }

    // a key's value is reported when it changes
    public synchronized boolean isAllowedKeyValue(String key, String value) {
        // The first value for a key always passes. Null counts as a value, so a second null in a
        // row is dropped.
        if (lastValues.containsKey(key) && TextUtils.equals(lastValues.get(key), value)) {
            return false;
        }
        // Example: ("level","3") passes, then ("level","3") is dropped, then ("level","4") passes.
        // Entries are never removed.
        lastValues.put(key, value);
        return true;
    }
}
