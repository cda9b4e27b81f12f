// Stand-in for the ad SDK's starter: i() starts the ad network (its stand-in is stubs/com/applovin),
// j() opens its mediation debugger; both record the activity and log.
package com.appsflyer;

import android.app.Activity;
import android.util.Log;

public class j_2 {

    public static Activity startedWith = null;

    public static void i(Activity activity) {
        startedWith = activity;
        Log.v("j_2", "ad SDK started");
    }

    public static void j(Activity activity) {
        Log.v("j_2", "mediation debugger for " + activity);
    }
}
