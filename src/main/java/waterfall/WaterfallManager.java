/*
 * Keeps a history of up to ten weights per ad unit, stored as JSON through AppUtils, and runs one
 * waterfall at a time over the units passed to start. Waterfalls sum these weights to order units,
 * record one new entry per unit, set it when a unit wins and ask the manager to save. A parallel
 * run is used first and after five idle minutes, otherwise a timed run, and only the current
 * waterfall reaches the listener.
 */
package waterfall;

import app.util.AppUtils;

import androidx.collection.ArrayMap;

import strings.StringDecoder;
import analytics.AppContext;
import app.utils.DebugLog;

import http.Response;
import urlloader.GetRequest;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterfallManager {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final int MAX_WEIGHTS_PER_KEY = 10;
    private static final long CACHE_TTL_MS = 300000;
    private static WaterfallManager instance;
    /**
     * Maps each ad-unit id to its weight entries, oldest first; every run adds one entry for each
     * unit.
     */
    private final Map<String, List<WeightEntry>> weights = new ArrayMap<>();

    private Waterfall current;
    private WaterfallListener listener;
    String[] adUnitIds;
    private long lastRunTime = 0;
    private boolean firstRun = true;

    protected WaterfallManager() {
        lastRunTime = System.currentTimeMillis();
        loadWeights();
    }

    public int getWeight(String adUnitId) {

        if (!weights.containsKey(adUnitId)) return 0;

        List<WeightEntry> weightEntries = weights.get(adUnitId);
        if (null == weightEntries) return 0;

        int w = 0;
        for (WeightEntry entry : weightEntries) {
            if (null == entry) continue;
            w += entry.weight;
        }

        return w;
    }

    public static WaterfallManager getInstance() {
        // Created lazily on the first call, and the constructor loads the stored weights at that
        // point.
        if (null == instance) {
            instance = new WaterfallManager();
        }
        return instance;
    }

    private void loadWeights() {
        String raw = AppUtils.getStringPref(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        try {
            JSONObject json = new JSONObject(raw);
            Iterator<String> ite = json.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                List<WeightEntry> weightEntries = new LinkedList<>();
                // The key is registered before its array is read, so a non-array value yields an
                // empty history.
                weights.put(key, weightEntries);

                JSONArray jsonArray = json.optJSONArray(key);
                if (null == jsonArray) continue;

                for (int i = 0; i < jsonArray.length(); i++) {
                    WeightEntry entry = new WeightEntry();
                    entry.weight = jsonArray.optInt(i, 0);
                    weightEntries.add(entry);
                }
            }

        } catch (JSONException e) {
            // A missing or malformed stored value ends up here, and keys parsed before the error
            // stay in the map.
            e.printStackTrace();
        }
    }

    public void saveWeights() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, List<WeightEntry>> entry : weights.entrySet()) {
                String key = entry.getKey();
                JSONArray jsonArray = new JSONArray();
                List<WeightEntry> weightEntries = entry.getValue();
                for (WeightEntry e : weightEntries) {
                    // Only the numeric weight is stored, so each list becomes a plain array of
                    // ints under its unit id.
                    jsonArray.put(e.weight);

                }
                json.put(key, jsonArray);
            }
            AppUtils.setEncryptedString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a zero-weight entry for the caller to fill in later and drops the oldest one past
     * ten, so an 11th run for a unit discards its first entry.
     */
    WeightEntry recordEntry(String key) {
        WeightEntry entry = new WeightEntry();
        List<WeightEntry> weightEntries;
        if (!weights.containsKey(key)) {
            weightEntries = new LinkedList<>();
            weights.put(key, weightEntries);
        }
        else {
            weightEntries = weights.get(key);
        }
        weightEntries.add(entry);
        //超过最大数量就剔除
        if (weightEntries.size() > MAX_WEIGHTS_PER_KEY) {
            weightEntries.remove(0);
        }
        return entry;
    }

    public void start(String[] adUnitIds, WaterfallListener listener) {
        this.listener = listener;
        this.adUnitIds = adUnitIds;

        // The first call does not reset lastRunTime, which still holds the construction time. For
        // example, a start six minutes after the last parallel run goes parallel again and resets
        // the clock, while a start two minutes later goes timed.
        if (firstRun) {
            firstRun = false;
            current = new ParallelWaterfall(this);
        }
        else if (System.currentTimeMillis() - lastRunTime > CACHE_TTL_MS) {
            current = new ParallelWaterfall(this);
            lastRunTime = System.currentTimeMillis();
        }
        else {
            current = new TimedWaterfall(this);
        }
        // Replacing current causes the two handlers below to ignore later callbacks from any
        // earlier waterfall.
        current.load();
    }

    public void init() {

    }


    public interface WaterfallListener {
        void onAdLoaded(GetRequest request, Response response);

        void onAdFailed();
    }

    public static class WeightEntry {

        public int weight;

        public void setWeight(int w) {
            weight = w;
        }
    }

    public void onWaterfallLoaded(Waterfall w, GetRequest request, Response response) {

        // Stale waterfalls are dropped here; the log line reads selected, which both waterfalls
        // set before calling.
        if (current != w) return;

        DebugLog.logDebug(TAG, w.getName() + StringDecoder.decode(new byte[]{}, "") + w.selected.url);

        if (null != listener) listener.onAdLoaded(request, response);
    }

    public void onWaterfallFailed(Waterfall waterfall) {
        if (current != waterfall) return;
        if (null != listener) listener.onAdFailed();
    }
}
