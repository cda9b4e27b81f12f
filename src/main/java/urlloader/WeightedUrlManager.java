/*
 * Keeps a weight history per URL, stored as JSON in app preferences, and picks how to race a URL
 * list for a caller. A URL's score is the sum of its last ten recorded weights; each task run
 * appends one record per URL, fills the winners' records and asks the manager to save. start picks
 * a parallel or sequential task, and the callbacks pass the result to the listener while ignoring
 * tasks that a later start has replaced.
 */
package urlloader;

import app.util.AppUtils;

import androidx.collection.ArrayMap;

import strings.StringDecoder;
import app.utils.DebugLog;

import http.Response;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightedUrlManager {
    String[] urls;
    /**
     * Oldest records beyond this count are dropped when a new one is added.
     */
    private static final int MAX_HISTORY = 10;

    public static class WeightRecord {
        public int weight;

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private long lastFetchTime = 0;
    private boolean firstRun = true;
    /**
     * Five minutes, 300000 ms, between parallel runs after the first one.
     */
    private static final long CACHE_TTL_MS = 5 * 60 * 1000;

    private ResultListener listener;
    public interface ResultListener {
        void onResult(GetRequest request, Response response);
        void onFailure();
    }

    /**
     * Sum of the stored weights; a URL with no history scores 0.
     */
    public int getWeight(String url) {
        if (!weightMap.containsKey(url)) {
            return 0;
        }
        List<WeightRecord> records = weightMap.get(url);
        if (records == null) {
            return 0;
        }
        int weight = 0;
        for (WeightRecord rec : records) {
            if (rec == null) {
                continue;
            }
            weight += rec.weight;
        }
        return weight;
    }

    private final Map<String, List<WeightRecord>> weightMap
        = new ArrayMap<>();

    private static WeightedUrlManager instance;
    public static WeightedUrlManager getInstance() {
        if (instance == null) {
            instance = new WeightedUrlManager();
        }
        return instance;
    }

    protected WeightedUrlManager() {
        // The clock starts at construction and the first parallel run does not reset it, so the
        // five minutes count from here.
        lastFetchTime = System.currentTimeMillis();
        loadWeights();
    }

    private void loadWeights() {
        String jsonString = AppUtils.getStringPref(analytics.AppContext.getContext(),
                StringDecoder.decode(new byte[]{}, ""), "");
        JSONObject weightsJson = null;
        try {
            // The stored text must be a JSON object mapping each URL to an array of ints; if
            // parsing fails, the map keeps only the URLs read before the error.
            weightsJson = new JSONObject(jsonString);
            Iterator<String> keys = weightsJson.keys();
            while (keys.hasNext()) {
                String url = keys.next();
                List<WeightRecord> records = new LinkedList<>();
                weightMap.put(url, records);
                JSONArray recordsData = weightsJson.optJSONArray(url);
                if (recordsData != null) {
                    for (int i = 0; i < recordsData.length(); ++i) {
                        WeightRecord record = new WeightRecord();
                        record.weight = recordsData.optInt(i, 0);
                        records.add(record);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveWeights() {
        try {
            JSONObject json = new JSONObject();
            // Writes the same shape loadWeights reads, with the records of every URL seen so far,
            // not just the current list.
            for (Map.Entry<String, List<WeightRecord>> set : weightMap.entrySet()) {
                String url = set.getKey();
                JSONArray array = new JSONArray();
                for (WeightRecord rec : set.getValue()) {
                    array.put(rec.weight);
                }
                json.put(url, array);
            }
            AppUtils.setEncryptedString(analytics.AppContext.getContext(),
                    StringDecoder.decode(new byte[]{}, ""), json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    WeightRecord addWeightRecord(String url) {
        WeightRecord record = new WeightRecord();

        List<WeightRecord> records = null;
        if (!weightMap.containsKey(url)) {
            records = new LinkedList<>();
            weightMap.put(url, records);
        } else {
            records = weightMap.get(url);
        }
        records.add(record);
        if (records.size() > MAX_HISTORY) {
            // Drops the oldest record, so a URL holds at most ten.
            records.remove(0); // Limit max history depth
        }
        return record;
    }

    public void start(String[] urls, ResultListener listener) {
        this.listener = listener;
        this.urls = urls;
        if (firstRun) {
            firstRun = false;
            task = new ParallelUrlTask(this);
        } else {
            // Check how long it has been since the last fetch
            if (System.currentTimeMillis() - lastFetchTime > CACHE_TTL_MS) {
                task = new ParallelUrlTask(this);
                lastFetchTime = System.currentTimeMillis();
            } else {
                task = new SequentialUrlTask(this);
            }

        }
        task.prepare();
    }

    private UrlSelectionTask task;

    public void onTaskSuccess(UrlSelectionTask who, GetRequest request, Response response) {
        // A task that a later start has replaced may still call back; its result is dropped.
        if (task != who) {
            return;
        }

        DebugLog.logDebug(TAG, who.getName() + StringDecoder.decode(new byte[]{}, "") + who.selected.url);

        if (listener != null) {
            listener.onResult(request, response);
        }
    }


    public void onTaskFailed(UrlSelectionTask task) {
        // Same stale-task check as onTaskSuccess.
        if (this.task != task) {
            return;
        }

        if (listener != null) {
            listener.onFailure();
        }
    }

    public void init() {

    }
}
