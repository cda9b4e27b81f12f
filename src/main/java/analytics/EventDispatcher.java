/*
 * Buffers analytics events in memory and uploads them in batches from a dedicated worker thread.
 * Callers add events through enqueue, and a flush request posts message 1 to the worker; requests
 * come when the enqueue count reaches ten, from an immediate enqueue, from lifecycle callbacks,
 * from enabling, and from a 60-second timer on the app handler that re-posts itself. Before the
 * first upload the worker fetches the server's highest message id, and each batch then numbers new
 * events above that value. Events from a failed upload, and first-attempt events the server marks
 * with status -1, go back to the front of the queue.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import strings.StringDecoder;
import app.utils.DebugLog;
import payload.EventPayload;
import app.network.HttpClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDispatcher implements LifecycleListener {
    private static  String TAG = StringDecoder.decode(new byte[]{}, "");
    private HandlerThread handlerThread;
    private Handler threadHandler;
    /**
     * Queue of events waiting for upload, oldest first; it is also its own lock, and retried
     * events are inserted at index 0 so they go out before newer ones.
     */
    private final List<PendingEvent> pendingEvents = new LinkedList<PendingEvent>();
    private boolean enabled = true;
    private final Map<String, List<PendingEvent>> eventsByName = new HashMap<String, List<PendingEvent>>();
    /**
     * Counts enqueues since the last count-triggered or immediate flush; reaching 10 requests a
     * flush and resets it to 0.
     */
    private int pendingCount = 0;
    /**
     * Held for the whole of a flush so the enabled check, the draining and the upload of one batch
     * do not interleave with another flush.
     */
    private final Object syncObject = new Object();
    private boolean initialized = false;
    /**
     * Runs on the app handler: it requests a flush, then re-posts itself, so a flush is requested
     * every 60 seconds until the callback is removed.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
            scheduleFlush();
        }
    };
    private boolean debugMode = false;
    long sessionCounter = 0;
    int retryCount = 0;
    /**
     * Request id sent with each upload; it starts at construction time and is kept strictly
     * increasing and never below the current clock.
     */
    private long id = System.currentTimeMillis();

    /**
     * Highest message id known on this side, raised by numbering new events and by server replies;
     * it never decreases.
     */
    private long maxMsgId = 0;

    private final Context mContext = AppContext.getContext();

    /**
     * Starts the worker thread and the timer first; initialization is tried here only when a uid
     * of at least 0 and a non-empty token are stored, otherwise flushEvents calls initialize later
     * once its own checks pass.
     */
    EventDispatcher()   {
        debugMode = SdkUtils.isDebug(mContext);
        startHandler();

        scheduleFlush();

        long uid = UserConfig.getUid();
        String token = UserConfig.getToken();

        if (uid >= 0 && !TextUtils.isEmpty(token)) {
            initialize();
        }
    }

    @Override
    public void enqueue(String key, EventPayload eventPayload, boolean immediate) {
        pendingCount++;
        synchronized (pendingEvents) {
            pendingEvents.add(new PendingEvent(key, eventPayload));
        }
        DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        if (pendingCount >= 10 || immediate) {
            pendingCount = 0;
            flush();
        }
    }

    public void sendMessage(int what) {
        // Dropping a waiting message with the same code first coalesces repeated requests, so a
        // burst of flush calls yields one queued flushEvents run.
        threadHandler.removeMessages(what);
        threadHandler.sendEmptyMessage(what);
    }

    /**
     * Only posts a request; the upload happens later on the worker thread, not in the caller.
     */
    public void flush() {
        sendMessage(1);
    }

    private void scheduleFlush() {
        // Removing before posting keeps at most one pending timer callback; failures from the app
        // handler are ignored.
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {
        }
        try {
            // schedule interval: 60s
            AppContext.getHandler().postDelayed(flushTask, 60 * 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Stops the periodic timer started by scheduleFlush without touching requests already waiting
     * on the worker queue.
     */
    private void cancelScheduledFlush() {
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {
        }
    }

    private void startHandler() {
        // A single worker thread, so flushEvents runs one message at a time and batches upload in
        // order.
        handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        handlerThread.start();
        threadHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    flushEvents();
                }
            }
        };
    }

    private void flushEvents() {
        // Nothing is drained without a network connection, a token and a uid above 0, so queued
        // events wait for a later flush.
        if (!DeviceInfo.isNetworkConnected(mContext) || TextUtils.isEmpty(UserConfig.getToken()) || UserConfig.getUid() <= 0) {
            DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The first pass that gets this far only fetches the server id; initialize posts its own
        // flush and the events go out on that next run, and if initialization fails the next flush
        // tries again.
        if (!initialized) {
            initialize();
            return;
        }

        synchronized (syncObject) {
            // While disabled, events stay queued; setEnabled(true) requests a new flush.
            if (!enabled) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            List<PendingEvent> toSend;
            // The whole queue is moved into a private batch under the queue lock, so enqueue can
            // add new events while the upload runs.
            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }

                toSend = new LinkedList<PendingEvent>();

                for (Iterator<PendingEvent> iterator = pendingEvents.iterator(); iterator.hasNext(); ) {
                    PendingEvent e = iterator.next();
                    toSend.add(e);
                    iterator.remove();
                }
            }

            if (!toSend.isEmpty()) {
                // A copy is kept because the upload works on toSend; on failure the copy's events
                // get id and retry count cleared and go back at the front in their original order.
                // E.g. with maxMsgId 5, a failed batch numbered 6 to 8 becomes 9 to 11 on the next
                // try, since maxMsgId was already raised to 8.
                List<PendingEvent> sendback = new LinkedList<>(toSend);
                boolean success = uploadBatch(toSend);
                if (!success) {
                    for (PendingEvent pe : sendback) {
                        pe.setMsgId(0);
                        pe.setRetryCount(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, sendback);
                    }
                    toSend.clear();
                }
            }
        }
    }

    /**
     * Builds one JSON request for the batch, posts it, and returns true only when a reply arrives,
     * parses and carries code 0; a null reply, a nonzero code or a parsing error gives false.
     */
    private boolean uploadBatch(List<PendingEvent> toSend) {
        long uid = UserConfig.getUid();

        String cuid = DeviceInfo.getDeviceKey(AppContext.getContext());

        int rt = DeviceInfo.getNetworkType(AppContext.getContext());

        int appState = Preferences.getAppState();

        JSONArray jMsgArr = new JSONArray();
        JSONObject reqJson = new JSONObject();
        try {
            Iterator<PendingEvent> iterator = toSend.iterator();

            // Events without an id are numbered from the current maximum upward: with maxMsgId 5
            // and three new events they get 6, 7 and 8, and both maxMsgId and lastMsgId end at 8.
            long t = getMaxMsgId();
            // id of the last event in the batch
            long lastMsgId = t;

            while(iterator.hasNext()) {
                PendingEvent e = iterator.next();

                // Counts upload attempts; handleResponse requeues a rejected event only when this
                // is 1.
                e.setRetryCount(e.getRetryCount() + 1);
                if (e.getMsgId() == 0) {
                    t++;
                    updateMaxMsgId(t);
                    e.setMsgId(t);
                }
                lastMsgId = e.getMsgId();

                JSONObject mgJson = new JSONObject();
                {
                    mgJson.put(StringDecoder.decode(new byte[]{}, ""), e.getMsgId());
                    mgJson.put(StringDecoder.decode(new byte[]{}, ""), e.getKey());
                    mgJson.put(StringDecoder.decode(new byte[]{}, ""), e.getTimestamp());
                    mgJson.put(StringDecoder.decode(new byte[]{}, ""), e.getPayload().toJson());
                }
                jMsgArr.put(mgJson);
            }
            {
                reqJson.put(StringDecoder.decode(new byte[]{}, ""), uid);
                reqJson.put(StringDecoder.decode(new byte[]{}, ""), UserConfig.getToken());
                reqJson.put(StringDecoder.decode(new byte[]{}, ""), lastMsgId);
                reqJson.put(StringDecoder.decode(new byte[]{}, ""), appState);
                reqJson.put(StringDecoder.decode(new byte[]{}, ""), cuid);
                reqJson.put(StringDecoder.decode(new byte[]{}, ""), rt);
                // The message array is added as a JSON string, not as a nested array.
                reqJson.put(StringDecoder.decode(new byte[]{}, ""), jMsgArr.toString());

                // E.g. id 1000 with the clock at 900 gives 1001; with the clock at 2000 it jumps
                // to 2000.
                id++;
                long currentTs = System.currentTimeMillis();
                if (id < currentTs) {
                    id = currentTs;
                }
                reqJson.put(StringDecoder.decode(new byte[]{}, ""), id);

                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + lastMsgId + StringDecoder.decode(new byte[]{}, "") + id);
            }
            String reqString = reqJson.toString();
            DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + reqString);
            String respBody = HttpClient.post(buildAuthUrl(), reqString);
            DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + respBody);

            if (respBody != null) {
                try {
                    JSONObject m = new JSONObject(respBody);
                    long code = m.getLong(StringDecoder.decode(new byte[]{}, ""));
                    if (code != 0) {
                        return false;
                    }

                    JSONObject body = m.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    // handleResponse catches its own errors, so once the code is 0 the batch
                    // counts as sent even if the body cannot be fully read.
                    handleResponse(body, toSend);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Raises maxMsgId to the server's value and requeues events the server rejected; if any of the
     * three fields read first is missing, the exception is caught and neither happens.
     */
    private void handleResponse(JSONObject body,
                                List<PendingEvent> events) {

        try {
            long maxMsgIdFromServer = body.getLong(StringDecoder.decode(new byte[]{}, ""));
            String appState = body.getString(StringDecoder.decode(new byte[]{}, ""));
            JSONArray statusArr = body.getJSONArray(StringDecoder.decode(new byte[]{}, ""));
            List<PendingEvent> rst = new LinkedList<PendingEvent>();
            if (statusArr != null && statusArr.length() > 0 && events != null && events.size() > 0) {
                for (int i = 0; i < statusArr.length(); i++) {
                    JSONObject iobj = statusArr.getJSONObject(i);
                    long msgId = iobj.getLong(StringDecoder.decode(new byte[]{}, ""));
                    int status = iobj.getInt(StringDecoder.decode(new byte[]{}, ""));

                    // Status -1 marks a rejected message; each batch event with that id and a
                    // retry count of 1 is reset and collected for resending, and events with that
                    // id but another count are not requeued.
                    if (status == -1) {
                        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + msgId);
                        for (PendingEvent e : events) {
                            if (e.getMsgId() == msgId) {
                                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + msgId + StringDecoder.decode(new byte[]{}, "") + e.getRetryCount());
                                if (e.getRetryCount() == 1) {
                                    // ensure to resend only once
                                    e.setMsgId(0);
                                    e.setRetryCount(0);
                                    rst.add(e);
                                }
                            }
                        }
                    }
                }
            }

            updateMaxMsgId(maxMsgIdFromServer);
            if (!rst.isEmpty()) {
                synchronized (pendingEvents) {
                    // Requeued events go ahead of anything enqueued during the upload.
                    pendingEvents.addAll(0, rst);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes events whose nonzero id is at or below the server's maximum; unnumbered events stay.
     * E.g. with a server maximum of 7, events with ids 0, 6 and 8 keep 0 and 8.
     */
    private void removeExpired(List<PendingEvent> events, int maxMsgIdFromServer) {
        for (Iterator<PendingEvent> itr = events.iterator(); itr.hasNext(); ) {
            PendingEvent pe = itr.next();
            if (pe.getMsgId() == 0) {
                continue;
            }

            if (maxMsgIdFromServer >= pe.getMsgId()) {
                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + pe.getMsgId());
                itr.remove();
            }
        }
    }

    /**
     * Applies removeExpired to each list and drops entries whose list ends up empty; a null map is
     * ignored.
     */
    private void removeExpiredByKey(Map<Long, List<PendingEvent>> eventMap, int maxMsgIdFromServer) {
        if (eventMap == null) return;
        for (Iterator<Map.Entry<Long, List<PendingEvent>>> it = eventMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, List<PendingEvent>> entryObj = it.next();
            List<PendingEvent> events = entryObj.getValue();
            removeExpired(events, maxMsgIdFromServer);

            // if the event list becomes empty, delete the event chunk
            if (events.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * LifecycleListener interface
     */
    @Override
    public void onConnected() {
        // Clears the retry counter and requests a flush of the queue.
        retryCount = 0;
        flush();
    }

    @Override
    public void onRefresh() {
        flush();
    }

    @Override
    public void onPause() {
        // Requests an upload when the app pauses, so queued events are sent without waiting for
        // the timer.
        flush();
    }

    /**
     * Does nothing; onPause does not cancel the timer either.
     */
    @Override
    public void onResume() {
    }

    /**
     * The stored URL prefix, or an empty string if none is saved, followed by a fixed path;
     * initialize appends the uid and token to it.
     */
    private String buildCacheKey() {
        String urlPrefix = Preferences.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        return urlPrefix + StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * The same stored prefix with the upload path; it is read on each upload, so a changed prefix
     * applies to the next batch.
     */
    private String buildAuthUrl() {
        String urlPrefix = Preferences.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        return urlPrefix + StringDecoder.decode(new byte[]{}, "");
    }


    /**
     * Fetches the server's highest message id for the current uid and token; only a reply with
     * code 0 sets initialized and requests a flush, while a null reply, another code or an
     * exception leaves it false for a later retry.
     */
    private void initialize() {
        if (initialized) {
            return;
        }

        try {
            String resp = HttpClient.get(buildCacheKey()
                            + StringDecoder.decode(new byte[]{}, "")
                            + UserConfig.getUid()
                            + StringDecoder.decode(new byte[]{}, "")
                            + UserConfig.getToken()
            );
            if (resp != null) {
                JSONObject m = new JSONObject(resp);
                long code = m.getLong(StringDecoder.decode(new byte[]{}, ""));
                if (code == 0) {
                    JSONObject body = m.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    long maxMsgIdFromServer = body.getLong(StringDecoder.decode(new byte[]{}, ""));
                    updateMaxMsgId(maxMsgIdFromServer);
                    initialized = true;
                    flush();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + maxMsgIdFromServer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises the value; an equal or lower id just logs.
     */
    private void updateMaxMsgId(long maxId) {
        if (maxMsgId < maxId) {
            maxMsgId = maxId;
        } else {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private long getMaxMsgId() {
        return maxMsgId;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling only stops later flushes from draining; enqueue keeps adding events.
        this.enabled = enabled;
        if (this.enabled) {
            flush();
        }
    }

    @Override
    public void rescheduleFlush() {
        scheduleFlush();
    }
}
