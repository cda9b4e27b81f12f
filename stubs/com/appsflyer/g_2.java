// Stand-in for the crash-report SDK: it logs each report instead of sending it.
package com.appsflyer;

import android.util.Log;

public class g_2 {

    public static void reportError(String report) {
        Log.e("g_2", "reportError " + report);
    }
}
