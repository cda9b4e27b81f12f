/*
 * Routes app events through one static dispatcher, delegate, which init chooses once by comparing
 * the channel. Each public logging method, directly or through an overload, checks that delegate
 * and drops the event with an error log while it is null. Events may pass through EventFilter, are
 * wrapped in an EventPayload subtype and reach delegate.enqueue through dispatch, together with an
 * immediacy flag. init also starts a SessionTracker whose callbacks report session length and
 * heartbeats to MobclickAgent and back through logMapEventChecked, and forward idle and start
 * signals to the delegate. The login methods store credentials in Preferences on the AppContext
 * handler, then ask the delegate to refresh.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.session.SessionListener;
import app.session.SessionTracker;
import strings.StringDecoder;
import filter.EventFilter;
import payload.CountPayload;
import payload.ObjectPayload;
import payload.KeyValuePayload;
import payload.TextPayload;
import payload.MapPayload;
import payload.EventPayload;
import payload.AdPayload;

public class AnalyticsTracker {
    /**
     * Shared by every static method and null until init has built a dispatcher. While it is null,
     * log calls are dropped. It is assigned only inside init's null-guarded block, so a successful
     * init fixes it for the life of the process.
     */
    private static LifecycleListener delegate;
    /**
     * Log tag for every Log and DebugLog call in this class.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void init() {
    }


    /**
     * Mirrors an event name to a second logger. Exceptions are printed and swallowed, so the
     * dispatch that the caller already made is unaffected.
     */
    private static void trackEvent(String eventName) {
        try {
            com.appsflyer.EventLog.logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLogDebug(boolean enable) {


    }

    /**
     * Delegates to the two-argument init with a built-in default channel string.
     */
    public static void init(Application app) {
        init(app, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * AppContext is initialised on every call because later steps read AppContext.getContext().
     * The rest runs only while delegate is null, so a call after a success does nothing more. A
     * call after dispatcher construction failed repeats the whole setup, including a new
     * SessionTracker.
     */
    public static void init(Application app, String channel) {
        AppContext.init(app);

        if (delegate == null) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            long startTime = System.currentTimeMillis();
            // Records the init time in milliseconds under a preference key before session tracking
            // starts.
            Preferences.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), startTime);

            try {
                // The tracker starts before delegate is assigned, which is why its callbacks guard
                // against null. A failure to start is swallowed and init carries on without
                // session reporting.
                SessionTracker tracker = new SessionTracker();
                tracker.start(app, new SessionListener() {
                    @Override
                    public void reportPageView(String sessionId, long sessionStart, String pageName, long pageStart, long duration) {
                    }

                    @Override
                    public void reportSessionEnd(String sessionId, long startTime, long duration) {
                        try {
                            // Sends the session length as the event value with an empty attribute
                            // map; the long duration is narrowed with an int cast.
                            MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap(), (int) duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void reportHeartbeat(String sessionId, long sessionStart, long heartbeatTime, long duration) {
                        // Three independent try blocks, so a failure in one heartbeat report does
                        // not stop the others.
                        try {
                            MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap(), (int) duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                        } catch (Exception e) {

                        }

                        try {
                            // The heartbeat fields are nested as one JSONObject under a single map
                            // key rather than as separate map entries.
                            Map<String, Object> mapEvent = new HashMap<String, Object>();


                            JSONObject data = new JSONObject();


                            data.put(StringDecoder.decode(new byte[]{}, ""), sessionId);
                            data.put(StringDecoder.decode(new byte[]{}, ""), sessionStart);
                            data.put(StringDecoder.decode(new byte[]{}, ""), heartbeatTime);
                            // Duration is reported in seconds
                            double durationSeconds = duration / 1000.0;
                            // For example, a duration of 2500 ms is stored as 2.5.
                            data.put(StringDecoder.decode(new byte[]{}, ""), durationSeconds);

                            mapEvent.put(StringDecoder.decode(new byte[]{}, ""), data);
                            // Sent with now=true and filter=false, so the heartbeat skips
                            // EventFilter. Before delegate exists, the null check in
                            // logMapEventChecked drops it.
                            logMapEventChecked(StringDecoder.decode(new byte[]{}, ""), mapEvent, true, false);
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + durationSeconds);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onSessionIdle() {
                        // An idle session is treated as a pause of the delegate. onPause logs an
                        // error instead when delegate is still null.
                        onPause();
                    }

                    @Override
                    public void onSessionStart() {
                        if (delegate != null) {
                            // The null check is needed because the tracker is already running
                            // before delegate is assigned below.
                            delegate.rescheduleFlush();
                        }

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }
                });
            } catch (Exception e) {

            }

            try {
                // TextUtils.equals tolerates a null channel without throwing, and only a match
                // selects ChannelEventDispatcher. If either constructor throws, delegate stays
                // null and later log calls are dropped.
                if (TextUtils.equals(channel, StringDecoder.decode(new byte[]{}, ""))) {
                    delegate = new ChannelEventDispatcher();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + channel);
                } else {
                    delegate = new EventDispatcher();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + channel);
                }
            } catch (Exception e) {

            }

            try {
                // Double-brace initialisation: an anonymous HashMap subclass filled with two fixed
                // entries.
                Map<String, Object> mapEvent = new HashMap<String, Object>() {
                    {
                        put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                        put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                };

                // Runs after delegate is assigned, so this start-up event reaches dispatch.
                // filter=false skips EventFilter and now=false is passed on.
                logMapEventChecked(StringDecoder.decode(new byte[]{}, ""), mapEvent, false, false);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A second start-up event with a null data map, sent with now=true and outside any try
            // block.
            logMapEventChecked(StringDecoder.decode(new byte[]{}, ""), null, true, false);

            try {
                // Final start-up ping to MobclickAgent; exceptions are printed and ignored.
                MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Takes the logDetailedValueEvent path with the four ad fields left null.
     */
    public static void logValueEvent(String category, String method, String label, String source, String userId, double value) {

        logDetailedValueEvent(category, method, label, source, userId, value, null, null, null, null);
    }

    /**
     * The float is widened to double, so 0.1f arrives as 0.10000000149011612, not 0.1.
     */
    public static void logValueEvent(String category, String method, String label, String source, String userId, float value) {
        logDetailedValueEvent(category, method, label, source, userId, value, null, null, null, null);
    }

    public static void logDetailedValueEvent(String category, String method, String label, String source, String userId, double value, String adUnit, String placement, String network, String country) {

        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + category + StringDecoder.decode(new byte[]{}, "") + method + StringDecoder.decode(new byte[]{}, "") + userId + StringDecoder.decode(new byte[]{}, "") + value);

        // Unlike the other log methods, there is no empty-name check and no filter. The
        // two-argument dispatch sends this event with now=true.
        dispatch(StringDecoder.decode(new byte[]{}, ""), new AdPayload(category, method, label, source, userId, value, adUnit, placement, network, country));

    }

    public static void logCount(String category, int count) {
        logCount(category, count, false);
    }

    /**
     * now is passed through to enqueue, and the short overload uses false. The verbose log comes
     * before the empty-category check, so empty names are logged but not sent.
     */
    public static void logCount(String category, int count, boolean now) {
        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + category);

        if (TextUtils.isEmpty(category)) return;

        dispatch(StringDecoder.decode(new byte[]{}, ""), new CountPayload(category, count), now);
        // Reached only for a non-empty category, after dispatch; trackEvent catches its own
        // exceptions.
        trackEvent(category);
    }

    public static void logLabel(String category, String userId) {
        logLabel(category, userId, false);
    }

    public static void logLabel(String category, String userId, boolean now) {
        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + category);

        if (TextUtils.isEmpty(category)) return;

        dispatch(StringDecoder.decode(new byte[]{}, ""), new TextPayload(category, userId), now);


        // Unlike logCount, a label is mirrored to trackEvent only when its category ends with a
        // fixed suffix.
        if (category.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            trackEvent(category);
        }
    }

    public static void logMapEvent(String eventName, Map<String, Object> data) {
        logMapEvent(eventName, data, false);
    }

    /**
     * Public map events always pass filter=true. Only logMapEventChecked lets internal callers
     * such as the heartbeat bypass EventFilter.
     */
    public static void logMapEvent(String eventName, Map<String, Object> data, boolean now) {

        logMapEventChecked(eventName, data, now, true);
    }

    public static void logMapEventChecked(String eventName, Map<String, Object> data, boolean now, boolean filter) {
        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        if (TextUtils.isEmpty(eventName)) return;

        // With filter set, EventFilter sees both the name and the data. A rejected event is logged
        // verbosely and dropped.
        if (filter && !EventFilter.getInstance().isAllowedMap(eventName, data)) {

            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName);
            return;
        }

        dispatch(StringDecoder.decode(new byte[]{}, ""), new MapPayload(eventName, data), now);
    }

    public static void logJsonEvent(String eventName, JSONObject data) {
        logJsonEvent(eventName, data, false);
    }

    /**
     * JSON events skip both the empty-name check and the EventFilter step that the map and
     * key-value paths apply.
     */
    public static void logJsonEvent(String eventName, JSONObject data, boolean now) {

        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        dispatch(StringDecoder.decode(new byte[]{}, ""), new ObjectPayload(eventName, data), now);
    }

    public static void logKeyValue(String key, String value) {
        logKeyValue(key, value, false);
    }

    public static void logKeyValue(String key, String value, boolean now) {
        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        if (TextUtils.isEmpty(key)) return;

        // Key-value events are always filtered; there is no bypass flag.
        if (!EventFilter.getInstance().isAllowedKeyValue(key, value)) {

            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
            return;
        }

        dispatch(StringDecoder.decode(new byte[]{}, ""), new KeyValuePayload(key, value), now);
    }

    public static void logJsonStringEvent(String category, String json) {
        logJsonStringEvent(category, json, false);
    }

    public static void logJsonStringEvent(String category, String json, boolean now) {
        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // Malformed JSON raises JSONException, which is printed, and the event is dropped. A
            // parsed object goes through logJsonEvent, which repeats the delegate check.
            logJsonEvent(category, new JSONObject(json), now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Single funnel into delegate.enqueue. It repeats the callers' null check, so nothing is
     * enqueued before init.
     */
    private static void dispatch(String key, EventPayload payload, boolean now) {
        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }


        delegate.enqueue(key, payload, now);
    }

    /**
     * Defaults now to true for logDetailedValueEvent, whereas the public short overloads default
     * to false.
     */
    private static void dispatch(String key, EventPayload payload) {
        dispatch(key, payload, true);
    }

    /**
     * Forwards to delegate.onConnected. Before init it returns silently, without the error log the
     * other methods write.
     */
    public static void flush() {
        if (delegate == null) return;

        delegate.onConnected();
    }

    /**
     * Both arguments must be non-empty. The work is posted to AppContext's handler, so this method
     * returns before anything is stored.
     */
    public static void onLoginSuccess(final String userId, final String userToken) {
        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {


                app.utils.DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + userId + StringDecoder.decode(new byte[]{}, "") + userToken);

                // The emptiness check above guarantees a last character, and 47 is the code of
                // '/'. Only one slash is removed: "abc//" becomes "abc/".
                String key = userToken;

                // Drop a trailing slash
                if (key.charAt(key.length() - 1) == 47) {
                    key = key.substring(0, key.length() - 1);
                }
                // The trimmed token is stored as is. A copy with a fixed substring replaced is
                // stored separately, along with userId.
                Preferences.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), key);


                String hash = key.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));


                app.utils.DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + hash);
                Preferences.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);
                Preferences.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), hash);

                // Called only after all three preferences are written on this handler thread.
                delegate.onRefresh();
            }
        });


    }

    /**
     * userId must be positive, and token and URL non-empty. As in onLoginSuccess, storage happens
     * later on the handler thread.
     */
    public static void onLoginWithToken(final long userId, final String token, final String URL) {
        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (userId <= 0 || TextUtils.isEmpty(token) || TextUtils.isEmpty(URL)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));


        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {


                app.utils.DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + userId + StringDecoder.decode(new byte[]{}, "") + token + StringDecoder.decode(new byte[]{}, "") + URL);

                // URL is known to be non-empty here, so the last-character test has an index; one
                // trailing slash is removed.
                String tmp = URL;
                // Drop a trailing slash
                if (tmp.charAt(tmp.length() - 1) == 47) {
                    tmp = tmp.substring(0, tmp.length() - 1);
                }

                // The first replacement deletes every occurrence of one fixed substring. The
                // second then rewrites another substring in that result.
                String hash = tmp.replace(StringDecoder.decode(new byte[]{}, ""), "")
                        .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                app.utils.DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + hash);

                // The derived value, userId and raw token are all stored before onRefresh runs at
                // the end.
                Preferences.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), hash);
                Preferences.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);
                Preferences.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), token);

                delegate.onRefresh();
            }
        });

    }


    /**
     * The request is logged even when delegate is null, then dropped with an error.
     */
    public static void setTrackingEnabled(boolean enabled) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enabled);
        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        delegate.setEnabled(enabled);
    }


    private static void onResume() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (delegate != null) delegate.onResume();
    }

    /**
     * Reached from the session tracker's idle callback. It logs an error instead of forwarding
     * while delegate is null.
     */
    private static void onPause() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (delegate == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        delegate.onPause();
    }


}
