/*
 * Static helpers for the app: typed access to the default SharedPreferences, whole-file text reads
 * and writes in UTF-8, flattening a JSON object into a string map, opening a store page by market
 * URI, and random sampling. Failures are logged through DebugLog and come back as null or false
 * instead of being thrown.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import app.utils.DebugLog;

public class AppUtils {

    private static final String TAG = "AppUtils";

    private static final Random RANDOM = new Random();

    private static SharedPreferences prefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static String getStringPref(Context ctx, String key, String defValue) {
        return prefs(ctx).getString(key, defValue);
    }

    // The value is kept as it stands: the cipher's key would be one of the hidden strings
    public static void setEncryptedString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context ctx, String key, boolean defValue) {
        return prefs(ctx).getBoolean(key, defValue);
    }

    public static void setBooleanPref(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    // internal: the app's private files directory, otherwise its external files directory
    private static File file(Context ctx, String name, boolean internal) {
        // getExternalFilesDir returns null when external storage is unavailable, and then even a
        // non-internal file falls back to the private files directory.
        File dir = internal ? null : ctx.getExternalFilesDir(null);
        return new File(dir != null ? dir : ctx.getFilesDir(), name);
    }

    public static String readFile(Context ctx, String name, boolean internal) {
        File f = file(ctx, name, internal);
        // A missing file, or a path that is a directory, reads as null rather than as empty text.
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            // read may return fewer bytes than asked for, so the loop runs until the buffer is
            // full or the stream ends; if the file shrank in the meantime, only the off bytes
            // actually read are decoded.
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            DebugLog.logError(TAG, "readFile " + name + ": " + e);
            return null;
        }
    }

    public static boolean writeFile(Context ctx, String name, String text, boolean internal) {
        // FileOutputStream truncates an existing file, so the text replaces what was there.
        // Try-with-resources closes the stream even when write throws.
        try (FileOutputStream out = new FileOutputStream(file(ctx, name, internal))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            DebugLog.logError(TAG, "writeFile " + name + ": " + e);
            return false;
        }
    }

    public static Map<String, String> jsonToMap(String json) {
        // Empty input and invalid JSON both give null, while "{}" gives an empty map.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each value into text: {"a":1,"b":{"c":true}} yields a -> "1" and
                // b -> "{"c":true}", so nested objects stay as JSON text.
                map.put(key, obj.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    // Opens the store page of the package, handing on the install referrer
    public static void openDeepLink(Activity activity, String packageName, String referrer) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Uri.Builder uri = new Uri.Builder().scheme("market").authority("details")
                .appendQueryParameter("id", packageName);
        if (!TextUtils.isEmpty(referrer)) {
            uri.appendQueryParameter("referrer", referrer);
        }
        try {
            // With no app to handle market URIs, startActivity throws ActivityNotFoundException,
            // which is logged and swallowed below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
        } catch (Exception e) {
            DebugLog.logError(TAG, "openDeepLink " + packageName + ": " + e);
        }
    }

    // true with the given probability (0..1)
    public static boolean shouldSample(float rate) {
        // nextFloat is uniform in [0, 1), so a rate of 0 is never true, a rate of 1 always is, and
        // 0.25 is true in about one call in four.
        return RANDOM.nextFloat() < rate;
    }
}
