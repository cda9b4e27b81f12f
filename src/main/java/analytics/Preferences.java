/*
 * Static helpers over the app's private SharedPreferences file "analytics": typed puts and gets,
 * where writes are applied asynchronously and a type mismatch on read gives the default.
 * getDeviceKey builds on these to keep a random UUID that persists across launches. getAppState
 * reads the importance of this process.
 */
package analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

// the analytics settings, kept in the app's SharedPreferences
public class Preferences {
    private static final String PREFS_NAME = "analytics";
    private static final String DEVICE_KEY = "device_key";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background; a read right after it still sees the new value
        // through the shared in-memory copy.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    // a key that holds a value of another type reads as the default
    public static String getString(Context context, String key, String defValue) {
        try {
            return prefs(context).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        try {
            return prefs(context).getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static String normalize(String value) {
        // Null becomes "" and any other value loses its leading and trailing whitespace, so "  a "
        // gives "a".
        return value == null ? "" : value.trim();
    }

    // made once and kept
    public static synchronized String getDeviceKey(Context context) {
        // The method is synchronized so that two first calls at the same moment cannot each make
        // and store a different UUID. A stored key that is not a string reads as null here and is
        // replaced.
        String key = getString(context, DEVICE_KEY, null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            putString(context, DEVICE_KEY, key);
        }
        return key;
    }

    // 1 while the app is in the foreground, else 0
    public static int getAppState() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills info for this process; only IMPORTANCE_FOREGROUND counts as 1.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 0;
    }
}
