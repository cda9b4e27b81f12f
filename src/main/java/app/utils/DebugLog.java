/*
 * Gates debug, verbose and error logging on one static flag that starts true, so messages are
 * logged until BillingFacade.init calls setDebug.
 */
package app.utils;

import android.util.Log;

public class DebugLog {

    private static boolean DEBUG = true;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void logDebug(String tag, String message) {
        if (!DEBUG) {
            return;
        }

        Log.d(tag, message);
    }

    public static void logVerbose(String tag, String message) {
        if (!DEBUG) {
            return;
        }
        Log.v(tag, message);
    }

    public static void logError(String tag, String message) {
        if (!DEBUG) {
            return;
        }
        Log.e(tag, message);
    }
}
