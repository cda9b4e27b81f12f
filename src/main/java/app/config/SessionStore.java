/*
 * Holds the latest GameData.Payload in memory for the whole app. setConfig also saves the
 * payload's settings region to an encrypted preference, but only while a plain preference read
 * comes back empty. The getters return 0 or an empty string when no payload is set, and
 * getDeviceId falls back to the stored preference.
 */
package app.config;

import app.util.AppUtils;
import game.GameData;

import android.text.TextUtils;

import analytics.AppContext;

import strings.StringDecoder;

public class SessionStore {
    private static SessionStore instance = new SessionStore();
    private GameData.Payload config;

    public static SessionStore getInstance() {
        return instance;
    }

    public void setConfig(GameData.Payload snapshot) {
        try {
            // The field is assigned before the preference work, so it is updated even if that work
            // throws. A null snapshot ends in the catch after the field has been cleared.
            this.config = snapshot;
            String value = AppUtils.getStringPref(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
            if (TextUtils.isEmpty(value)) {
                AppUtils.setEncryptedString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), snapshot.settings.region);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GameData.Payload getConfig() {
        return this.config;
    }

    public long getExpiry() {
        return this.config != null ? this.getConfig().version : 0;
    }

    public String getToken() {
        return this.config != null ? this.getConfig().label : "";
    }

    public String getDeviceId() {
        if (this.config != null) {
            // With a payload present the region always comes from memory, never from the
            // preference.
            return this.config.settings.region;
        }

        return AppUtils.getStringPref(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
