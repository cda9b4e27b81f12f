/*
 * Global state filled by BillingFacade and read by BillingManager callbacks.
 */
package app.utils;

import android.app.Activity;

public class BillingState {
    public static Activity currentActivity;
    public static String appId = "";
    public static ResultCallback callback;
}
