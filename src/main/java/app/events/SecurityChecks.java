/*
 * Reports whether the Google Play services package is installed, using the application context
 * from analytics.AppContext. With no context yet, or when the package manager does not know the
 * package, the answer is false.
 */
package app.events;

import android.content.Context;
import android.content.pm.PackageManager;

import analytics.AppContext;
import app.utils.DebugLog;

// Whether this device can give an advertising id: the id comes from Google Play services
public class SecurityChecks {

    private static final String TAG = "SecurityChecks";

    private static final String PLAY_SERVICES = "com.google.android.gms";

    private static final SecurityChecks instance = new SecurityChecks();

    public static SecurityChecks getInstance() {
        return instance;
    }

    public boolean isSupported() {
        Context ctx = AppContext.getContext();
        if (ctx == null) {
            return false;
        }
        try {
            // Flags 0 asks only for the basic package info, so the call serves purely as an
            // existence test.
            ctx.getPackageManager().getPackageInfo(PLAY_SERVICES, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logVerbose(TAG, "no " + PLAY_SERVICES);
            return false;
        }
    }
}
