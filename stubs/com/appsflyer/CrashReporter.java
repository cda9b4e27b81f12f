// Stand-in for the crash-report SDK: it logs each report instead of sending it.
package com.appsflyer;

import android.util.Log;

public class CrashReporter {

    public static void reportError(String report) {
        Log.e("CrashReporter", "reportError " + report);
    }
}
