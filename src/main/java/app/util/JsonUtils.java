/*
 * Null-tolerant readers of a JSONObject: a null object or an absent key gives the default, and
 * getString also treats an explicit JSON null as absent.
 */
package app.util;

import org.json.JSONObject;

public class JsonUtils {

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json != null ? json.optBoolean(key, defaultValue) : defaultValue;
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        return json != null && json.has(key) && !json.isNull(key) ? json.optString(key, defaultValue) : defaultValue;
    }
}
