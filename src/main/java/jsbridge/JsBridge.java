/*
 * Exposes static entry points that the game's JavaScript layer calls into. Each entry point writes
 * a verbose log line and then delegates to an ad, analytics, billing, locale, server-time,
 * vibration or message-routing singleton. Calls come in two shapes: plain getters that return a
 * value directly, and query variants that compute the same value and push it to the JS callback
 * object they were given through ExportJavaFunction.CallBackToJS. Work that touches ads, Umeng
 * events, vibration or store links is wrapped in a Runnable and posted to the handler from
 * analytics.AppContext instead of running on the caller's thread. init is meant to run first: it
 * flags AppContext as initialized and schedules the service and session start-up.
 */
package jsbridge;

import android.text.TextUtils;
import android.util.Log;

import app.events.MessageRouter;
import app.events.PurchaseTracker;
import app.util.AppUtils;
import app.util.ServiceHolder;
import app.util.VibratorHelper;
import app.utils.BillingFacade;

import analytics.AnalyticsTracker;
import analytics.DeviceInfo;
import analytics.SdkUtils;

import strings.StringDecoder;

import com.appsflyer.CrashReporter;
import com.appsflyer.AdSdk;
import com.appsflyer.l_2;

import com.umeng.analytics.MobclickAgent;

import ads2.AdManager;

import lifecycle.IpLocator;

import reflect.TypeReference;

import realtime.RealtimeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the class keeps no per-instance state; the only field is the log tag.
 */
public class JsBridge {

    /**
     * Shared tag for every Log call in this class, decoded once when the class loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * paramString is ignored; only the initialized flag and the delayed start-up depend on this
     * call.
     */
    public static void init(String paramString)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Set synchronously, before the posted start-up runs, so code checking the flag sees it at
        // once even though services start about 10 ms later.
        AppContext.getInstance().initialized = true;
        // The service holder is started before the session within the same Runnable, so the
        // session begins only after ServiceHolder.start returns.
        analytics.AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceHolder.getInstance().start();
                SessionManager.getInstance().startSession();
            }
        }, 10L);
    }

    public static void onLoginSuccess(String userId, String userToken)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsTracker.onLoginSuccess(userId, userToken);
    }

    /**
     * Synchronous check returned straight to the caller; queryRewardedVideoAd reports the same
     * answer through a callback.
     */
    public static boolean hasRewardedVideoAd(String placement)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasRewardedVideo(placement);
    }

    public static void queryRewardedVideoAd(Object callback, String placement)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Availability is computed on the calling thread and handed to the JS callback under a
        // decoded function name, not posted to the handler.
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), AdManager.getInstance().hasRewardedVideo(placement));
    }

    public static void showRewardedVideoAd(final String placement)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Showing is deferred to the handler, so this returns before the ad is shown, and any
        // exception from AdManager surfaces on the handler's thread rather than here.
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardedVideo(placement);
            }
        });
    }

    public static boolean hasInterstitialAd(String placement)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasInterstitialAd(placement);
    }

    public static void queryInterstitialAd(Object callback, String placement)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), AdManager.getInstance().hasInterstitialAd(placement));
    }

    public static void showInterstitialAd(final String placement)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInterstitialAd(placement);
            }
        });
    }

    /**
     * position is passed through unchanged; its meaning is defined by AdManager.showBannerAd.
     */
    public static void showBannerAd(final int position)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showBannerAd(position);
            }
        });
    }

    public static void dismissBannerAd()
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().hideBannerAd();
            }
        });
    }

    /**
     * Delegates with now set to false.
     */
    public static void logEvent(String eventName)
    {
        logEvent(eventName, false);
    }

    public static void logEvent(String eventName, boolean now)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + now);
        // An event whose name equals this decoded constant is dropped after logging, so it never
        // reaches AnalyticsTracker.
        if(StringDecoder.decode(new byte[]{}, "").equals(eventName)) return;
        // Each call counts exactly one occurrence of the event; now is forwarded to the tracker as
        // given.
        AnalyticsTracker.logCount(eventName, 1, now);
    }

    public static void logEventStatus(String eventName, String status)
    {
        logEventStatus(eventName, status, false);
    }

    public static void logEventStatus(String eventName, String status, boolean now)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + now);
        // Same skip rule as logEvent: the name is compared before the status is recorded as a
        // label.
        if(StringDecoder.decode(new byte[]{}, "").equals(eventName)) return;
        AnalyticsTracker.logLabel(eventName, status, now);
    }

    public static void logEventNormal(String eventName, String paramsJson)
    {
        logEventNormal(eventName, paramsJson, false);
    }

    public static void logEventNormal(String eventName, String paramsJson, boolean now)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + now);
        // Null or empty JSON is rejected with an error log and no event is sent, whereas the Map
        // overload forwards whatever it gets.
        if(TextUtils.isEmpty(paramsJson))
        {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        try
        {
            // The JSON is parsed into a HashMap of String to Object using the raw type captured by
            // the TypeReference subclass; a parse or tracking failure is printed and the event is
            // lost.
            AnalyticsTracker.logMapEvent(eventName, l_2.kk().b(paramsJson, new TypeReference<HashMap<String, Object>>() {}.getRawType()), now);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void logEventNormal(String eventName, Map<String, Object> params)
    {
        logEventNormal(eventName, params, false);
    }

    public static void logEventNormal(String eventName, Map<String, Object> params, boolean now)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + now);
        // A null params map is passed to logMapEvent as is, with no check here.
        AnalyticsTracker.logMapEvent(eventName, params, now);
    }

    public static void setLogDebug(boolean debug)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + debug);
    }

    public static void reportError(String error)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The error string goes straight to CrashReporter on the calling thread.
        CrashReporter.reportError(error);
    }

    public static void onEvent(final String eventId)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The application context is read when the Runnable executes, not when onEvent was
                // called.
                MobclickAgent.onEvent(analytics.AppContext.getContext(), eventId);
            }
        });
    }

    public static void onEvent(final String eventId, final String valueDesc)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(analytics.AppContext.getContext(), eventId, valueDesc);
            }
        });
    }

    public static void onEventMap(final String eventId, String keyValuePairs)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The JSON is converted before posting; if AppUtils.jsonToMap returns null, the event is
        // skipped without a log.
        final Map<String, String> eventMap = AppUtils.jsonToMap(keyValuePairs);
        if (eventMap != null) {
            analytics.AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(analytics.AppContext.getContext(), eventId, eventMap);
                }
            });
        }
    }

    public static void onEventMap(final String eventId, final Map<String, String> keyValuePairs)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // A null map skips the event, matching the String overload's handling of unparsable JSON.
        if (keyValuePairs != null) {
            analytics.AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(analytics.AppContext.getContext(), eventId, keyValuePairs);
                }
            });
        }
    }

    public static void onEventValue(final String eventId, String keyValuePairs, final int value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Unlike onEventMap, a null result is replaced by an empty map, so the value event is
        // still reported, just without attributes.
        Map<String, String> eventMap = AppUtils.jsonToMap(keyValuePairs);
        if (eventMap == null) {
            eventMap = new HashMap<String, String>();
        }
        onEventValue(eventId, eventMap, value);

    }

    public static void onEventValue(final String eventId, final Map<String, String> keyValuePairs, final int value)
        {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Always true when reached from the String overload; a direct caller passing null gets no
        // event.
        if (keyValuePairs != null) {
            analytics.AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEventValue(analytics.AppContext.getContext(), eventId, keyValuePairs, value);
                }
            });
        }
    }

    public static void gameLog(String message)
        {
            // Writes the game's own text under the shared tag, with no decoded prefix.
            Log.v(TAG,message);
    }

    public static boolean isBillingInitSuccess()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return PurchaseTracker.getInstance().isBillingInitSuccess();
    }

    public static void queryBillingInitSuccess(Object paramObject)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Read once on the calling thread and sent to the JS callback; it does not wait for
            // billing initialisation to finish.
            boolean bool = PurchaseTracker.getInstance().isBillingInitSuccess();
            ExportJavaFunction.CallBackToJS(paramObject, StringDecoder.decode(new byte[]{}, ""), bool);
    }

    public static void launchBillingFlow(String paramString)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + paramString);
            // Starting a purchase goes through BillingFacade, while consumption below goes through
            // PurchaseTracker; paramString is passed unchanged in both.
            BillingFacade.launchBillingFlow(paramString);
    }

    public static void consumeBillingIapPurchase(String paramString)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + paramString);
            PurchaseTracker.getInstance().consumeBillingIapPurchase(paramString);
    }

    public static boolean isNetworkAvailable()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Connectivity is checked against the application context from analytics.AppContext.
            return DeviceInfo.isNetworkConnected(analytics.AppContext.getContext());
    }

    public static void queryNetworkAvailable(Object callback)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), DeviceInfo.isNetworkConnected(analytics.AppContext.getContext()));
    }

    public static String countryLanguageCode()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Locale.toString yields forms such as language_COUNTRY, possibly with a variant
            // appended, and the string is rewritten from there.
            String code = analytics.AppContext.getContext().getResources().getConfiguration().locale.toString();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
            // An empty locale string skips the rewrite and is returned as is.
            if (!TextUtils.isEmpty(code))
        {
                String target = StringDecoder.decode(new byte[]{}, "");
                String replacement = StringDecoder.decode(new byte[]{}, "");
                code = code.replace(target, replacement);
                // String.split treats the decoded separator as a regular expression, so any regex
                // metacharacters in it are significant.
                String[] parts = code.split(StringDecoder.decode(new byte[]{}, ""));
                // Keep only the first two locale parts
                if (parts.length > 2) {
                    // For example, a string that splits into three pieces a, b and c comes back as
                    // a, separator, b; with two or fewer pieces the replaced string is returned
                    // unchanged.
                    code = parts[0] + StringDecoder.decode(new byte[]{}, "") + parts[1];
            }
        }
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
            return code;
    }

    public static void queryCountryLanguageCode(Object callback)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Calls countryLanguageCode, so the rewrite and its logging also happen for callback
            // requests.
            ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), countryLanguageCode());
    }

    public static String countryCode()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Uses the JVM default locale, which can differ from the resource configuration locale
            // read by countryLanguageCode.
            String country = Locale.getDefault().getCountry();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + country);
            return country;
    }

    public static void queryCountryCode(Object callback)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), countryCode());
    }

    public static String ipCountryCode()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Returns whatever country IpLocator holds at the moment of the call.
            String country = IpLocator.getInstance().getCountryCode();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + country);
            return country;
    }

    public static void queryIpCountryCode(Object callback)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Reads IpLocator directly instead of calling ipCountryCode, so the country value
            // itself is not logged on this path.
            ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), IpLocator.getInstance().getCountryCode());
    }

    public static float serverTimeMillis()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Returned as a float; serverTimeMillisLong returns the same reading as a long.
            return RealtimeManager.getInstance().getServerTime();
    }

    public static long serverTimeMillisLong()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return RealtimeManager.getInstance().getServerTime();
    }

    public static void queryServerTimeMillis(Object callback)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Passes getServerTime's result to the callback without converting it.
            ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), RealtimeManager.getInstance().getServerTime());
    }

    public static void showMediationDebugger()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
                // Needs the activity stored on AppContext; any exception, including one from an
                // absent activity, is printed and swallowed.
                AdSdk.showMediationDebugger(AppContext.getInstance().activity);
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    public static void vibrateOneShot(final int durationMillis, final int amplitude)
        {
            analytics.AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the handler with the given duration in milliseconds and amplitude,
                    // both passed through unchecked.
                    VibratorHelper.vibrateOneShot(analytics.AppContext.getContext(), durationMillis, amplitude);
                }
            });
    }

    public static void vibrateWaveform(final String patternJson, final int amplitude)
        {
            analytics.AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The pattern stays a JSON string here; VibratorHelper does the parsing.
                    VibratorHelper.vibratePatternJson(analytics.AppContext.getContext(), patternJson, amplitude);
                }
            });
    }

    public static void vibrateCancel()
        {
            analytics.AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Uses the same helper and context as the vibrate calls, and runs after any
                    // vibrate requests already queued on the handler.
                    VibratorHelper.cancelVibration(analytics.AppContext.getContext());
                }
            });
    }

    public static void pMaxGetConfig(String json)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Collects integer IDs from a JSON array; nothing is sent when the list ends up empty.
            ArrayList<Integer> ids = new ArrayList();
        try {
            // Malformed JSON or a missing array key throws before any ID is added, so nothing is
            // sent.
            JSONObject object = new JSONObject(json);
                JSONArray array = object.getJSONArray(StringDecoder.decode(new byte[]{91,92,89,7,109,91,92,64}, ""));
            // The cast requires each element to be an Integer; a non-integer element throws, but
            // IDs read before it are kept and still sent.
            for (int i = 0; i < array.length(); i++)
                ids.add((Integer)array.get(i));
        } catch (Exception e) {
                e.printStackTrace();
        }
            if (ids.size() > 0) {
                MessageRouter.getInstance().sendIdList(ids);
        }
    }

    public static void pMaxCreate(int id, String paramString1, String paramString2) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // paramString1 is always stored, even when null or empty, whereas paramString2 is
            // added under its key only when non-empty.
            params.put(StringDecoder.decode(new byte[]{}, ""), paramString1);
            if (!TextUtils.isEmpty(paramString2)) {
                params.put(StringDecoder.decode(new byte[]{}, ""), paramString2);
        }
            // id is forwarded unchanged; any exception from building or sending is printed and
            // swallowed.
            MessageRouter.getInstance().sendEventWithParams(id, params);
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    public static void stuffCreate(int count, String title)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            try {
                // count and title are forwarded without checks; failures are printed and
                // swallowed.
                MessageRouter.getInstance().sendEventWithValue(count, title);
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    public static void pMaxReset()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Takes no input and only asks MessageRouter for a refresh.
            MessageRouter.getInstance().requestRefresh();
    }

    public static void orderHistory(String message)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // The message is forwarded as a raw string; unlike updateOrderState, it is not handed
            // on as JSON.
            MessageRouter.getInstance().forwardSerialized(message);
    }

    public static void updateOrderState(String json)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // JSON parsing is left to MessageRouter.handleJsonList, and there is no try block
            // here, so any exception propagates to the JS caller.
            MessageRouter.getInstance().handleJsonList(json);
    }

    public static void openAppInPlay(final String packageName) {
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Falls back to this app's own package when none is given
                String str = TextUtils.isEmpty(packageName) ? SdkUtils.getPackageName(analytics.AppContext.getContext()) : packageName;
                // The link is opened from the activity held by AppContext and carries the referrer
                // currently stored by IpLocator.
                AppUtils.openDeepLink(AppContext.getInstance().activity, str, IpLocator.getInstance().getReferrer());
            }
        });
    }
}
