/*
 * Reads the stored user id (0 when absent) and the token ("" when absent) from the analytics
 * preferences.
 */
package analytics;

// the user's credentials as AnalyticsTracker.onLoginWithToken stores them
public class UserConfig {

    public static long getUid() {
        return Preferences.getLong(AppContext.getContext(), StorageKeys.mm2UidLongKey, 0);
    }

    public static String getToken() {
        return Preferences.getString(AppContext.getContext(), StorageKeys.mm2UidTokenKey, "");
    }
}
