/*
 * Keeps one shared config document in memory, taken from the extra data of a game response or,
 * when none has arrived, read back from a stored file. applyResponse replaces the document when
 * the response carries one, falls back to getConfig, and then, if the document has a version,
 * turns its metadata into a flat map for AppsFlyer custom parameters. saveJson separately pulls a
 * nested settings object out of a JSON body and writes it to a file, and loadStoredConfig reads a
 * file and keeps its parsed result only when it has a version. getThreshold reports the ratio
 * scale or zero.
 */
package app.config;

import app.util.AppUtils;
import game.GameData;
import app.data.response.ConfigWrapper;
import strings.StringDecoder;
import analytics.AppContext;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.l_2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ConfigManager {
    private static final String TAG;
    private static final ConfigManager instance;
    private ConfigWrapper.ConfigDocument config = null;
    private String lastSource = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * A response without data leaves the current document untouched, and one without extra keeps
     * the previous document.
     */
    public void applyResponse(GameData restResponse) {
        if (restResponse.data == null) {
            return;
        }
        if (restResponse.data.extra != null) {
            this.config = restResponse.data.extra;
        }
        // Loads from storage only when no document is held yet, so a response that carried none
        // can still use a stored copy.
        getConfig();
        if (this.config == null || this.config.version == null) {
            return;
        }
        try {
            // A null metadata map or a value that is not a Map throws here, and the empty catch
            // drops it, so no parameters are sent.
            Iterator iterator = this.config.metadata.entrySet().iterator();
            Map configuration = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                // Each metadata value is itself a map, and only one key of it is kept. A missing
                // key stores null, which HashMap accepts.
                configuration.put(entry.getKey(), ((Map)entry.getValue()).get(StringDecoder.decode(new byte[]{}, "")));
            }
            // An empty result is not sent, so earlier custom parameters are not overwritten with
            // nothing.
            if (!configuration.isEmpty()) {
                AppsFlyerLib.setCustomParams(configuration);
            }
        } catch (Exception x) {

        }
    }

    public void saveJson(String body) {
        try {
            // A malformed body or a missing outer object ends in the outer catch, and nothing is
            // written.
            JSONObject obj = new JSONObject(body).getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            String source = null;

            try {
                if (obj.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject settings = obj.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    // getString throws when the key is absent, so the inner catch skips the write.
                    source = settings.getString(StringDecoder.decode(new byte[]{}, ""));
                    if (!TextUtils.isEmpty(source)) {
                        String result = settings.toString();

                        if (!TextUtils.isEmpty(result)) {
                            AppUtils.writeFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), result, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy load. When nothing usable is stored it returns null, and every later call reads the
     * file again until a document is found.
     */
    public ConfigWrapper.ConfigDocument getConfig() {
        if (this.config == null) {
            this.config = this.loadStoredConfig();
        }

        return this.config;
    }

    /**
     * Reads the field directly rather than through getConfig, so it returns 0.0f until
     * applyResponse or getConfig has set a document.
     */
    public float getThreshold() {
        try {
            if (this.config != null && this.config.ratio != null) {
                return this.config.ratio.scale;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0.0f;
    }

    private ConfigWrapper.ConfigDocument loadStoredConfig() {
        String constraints = AppUtils.readFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), true);

        if (!TextUtils.isEmpty(constraints)) {
            // Only a result with a non-null version is accepted, so an outdated or partial file
            // counts as no document.
            ConfigWrapper.ConfigDocument conf = l_2.kk().b(constraints, ConfigWrapper.ConfigDocument.class);
            if (conf != null && conf.version != null) {
                return conf;
            }
        }

        return null;
    }
}
