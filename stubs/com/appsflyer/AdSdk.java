// Stand-in for the ad SDK's starter: start() starts the ad network (its stand-in is stubs/com/applovin),
// showMediationDebugger() opens its mediation debugger; both record the activity and log.
package com.appsflyer;

import android.app.Activity;
import android.util.Log;

public class AdSdk {

    public static Activity startedWith = null;

    public static void start(Activity activity) {
        startedWith = activity;
        Log.v("AdSdk", "ad SDK started");
    }

    public static void showMediationDebugger(Activity activity) {
        Log.v("AdSdk", "mediation debugger for " + activity);
    }
}
