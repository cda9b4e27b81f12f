/*
 * Tracks an enabled flag taken from GameData.Settings snapshots and mirrors it to SessionManager
 * and to a boolean preference. It also holds the install referrer. update merges each snapshot
 * into the first one, pushes changes of the flag, saves the preference on its first run and logs
 * an Umeng event while enabled. Before any update, isEnabled works out the flag from the stored
 * preference, using the presence of an advertising ID as its default.
 */
package app.config;

import app.util.AppUtils;
import app.events.SecurityChecks;
import game.GameData;
import jsbridge.AppContext;
import jsbridge.SessionManager;
import strings.StringDecoder;
import com.appsflyer.AppsFlyerLib;

import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class TrackingManager {
    private static String TAG = "";
    private static final TrackingManager instance;
    private boolean enabledChanged = false;
    private boolean sentInitial = false;
    public GameData.Settings state = null;
    public boolean lastEnabled = false;
    public String referrer;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        instance = new TrackingManager();
    }

    public static TrackingManager getInstance() {
        return instance;
    }

    public void update(GameData.Settings snapshot, JSONObject json) {
        if (this.state == null) {
            this.state = snapshot;
        } else {
            // Later snapshots are merged into the first object, so state keeps one instance for
            // the life of the singleton.
            this.state.parseJson(snapshot, json);
        }

        // push the flag to the session when it changed, or when a stored "enabled" was never confirmed
        if (this.state.enabled != this.lastEnabled) {
            SessionManager.getInstance().setEnabled(this.state.enabled);
            AppUtils.setBooleanPref(analytics.AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), this.state.enabled);
        } else if (!this.state.enabled && !this.sentInitial && this.enabledChanged) {
            SessionManager.getInstance().setEnabled(this.state.enabled);
        }

        // From here on isEnabled returns this value, because state is non-null.
        this.lastEnabled = this.state.enabled;

        // The first update saves the flag even when it did not change, so the preference reflects
        // the first real snapshot.
        if (!this.sentInitial) {
            AppUtils.setBooleanPref(analytics.AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), this.state.enabled);
            this.sentInitial = true;
        }

        if (this.isEnabled()) {
            MobclickAgent.onEvent(analytics.AppContext.getContext(),
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Empty or null values are ignored, so an earlier referrer is never cleared.
     */
    public void setReferrer(String value) {
        if (!TextUtils.isEmpty(value)) {
            this.referrer = value;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + value);
            SessionManager.getInstance().setReferrer(value);
        }
    }

    public void refresh() {
        // Runs only before the first update and once the jsbridge context reports initialized.
        // After that, update alone drives the session flag.
        if (this.state == null && AppContext.getInstance().initialized) {
            SessionManager.getInstance().setEnabled(this.isEnabled());
        }
    }

    private boolean hasAdvertisingId() {
        String advertisingId = AppsFlyerLib.getAdvertisingId();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + advertisingId);
        return !TextUtils.isEmpty(advertisingId);
    }

    public boolean isEnabled() {
        boolean enabled;

        if (this.state != null) {
            enabled = this.lastEnabled;
        } else if (!SecurityChecks.getInstance().isSupported()) {
            enabled = this.lastEnabled;
        } else {
            enabled = hasAdvertisingId();
            // The advertising-ID result is only the default. Any stored value overrides it.
            boolean pref = AppUtils.getBooleanPref(analytics.AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), enabled);
            if (pref) {
                // A stored true is remembered so that update can later push a first false
                // snapshot.
                this.enabledChanged = true;
            }

            enabled = pref;
        }

        return enabled;
    }

    public String getReferrer() {
        return this.referrer;
    }

    public float getPercentMax() {
        return 100.0f;
    }
}
