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

public class JsBridge {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    public static void init(String paramString)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getInstance().initialized = true;
        analytics.AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceHolder.getInstance().start();
                SessionManager.getInstance().startSession();
            }
        }, 10L);
    }

    public static void onLoginSuccess(String paramString1, String paramString2)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsTracker.onLoginSuccess(paramString1, paramString2);
    }

    public static boolean hasRewardedVideoAd(String paramString)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasRewardedVideo(paramString);
    }

    public static void queryRewardedVideoAd(Object paramObject, String paramString)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean bool = AdManager.getInstance().hasRewardedVideo(paramString);
        ExportJavaFunction.CallBackToJS(paramObject, StringDecoder.decode(new byte[]{}, ""), bool);
    }

    public static void showRewardedVideoAd(final String paramString)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardedVideo(paramString);
            }
        });
    }

    public static boolean hasInterstitialAd(String paramString)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasInterstitialAd(paramString);
    }

    public static void queryInterstitialAd(Object paramObject, String paramString)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean bool = AdManager.getInstance().hasInterstitialAd(paramString);
        ExportJavaFunction.CallBackToJS(paramObject, StringDecoder.decode(new byte[]{}, ""), bool);
    }

    public static void showInterstitialAd(final String paramString)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInterstitialAd(paramString);
            }
        });
    }

    public static void showBannerAd(final int paramInt)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showBannerAd(paramInt);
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

    public static void logEvent(String paramString)
    {
        logEvent(paramString, false);
    }

    public static void logEvent(String paramString, boolean paramBoolean)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + paramString + StringDecoder.decode(new byte[]{}, "") + paramBoolean);
        if(StringDecoder.decode(new byte[]{}, "").equals(paramString)) return;
        AnalyticsTracker.logCount(paramString, 1, paramBoolean);
    }

    public static void logEventStatus(String paramString1, String paramString2)
    {
        logEventStatus(paramString1, paramString2, false);
    }

    public static void logEventStatus(String paramString1, String paramString2, boolean paramBoolean)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + paramString1 + StringDecoder.decode(new byte[]{}, "") + paramString2 + StringDecoder.decode(new byte[]{}, "") + paramBoolean);
        if(StringDecoder.decode(new byte[]{}, "").equals(paramString1)) return;
        AnalyticsTracker.logLabel(paramString1, paramString2, paramBoolean);
    }

    public static void logEventNormal(String paramString1, String paramString2)
    {
        logEventNormal(paramString1, paramString2, false);
    }

    public static void logEventNormal(String paramString1, String paramString2, boolean paramBoolean)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + paramString1 + StringDecoder.decode(new byte[]{}, "") + paramBoolean);
        if(TextUtils.isEmpty(paramString2))
        {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        try
        {
            AnalyticsTracker.logMapEvent(paramString1, l_2.kk().b(paramString2, new TypeReference<HashMap<String, Object>>() {}.getRawType()), paramBoolean);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void logEventNormal(String paramString, Map<String, Object> paramMap)
    {
        logEventNormal(paramString, paramMap, false);
    }

    public static void logEventNormal(String paramString, Map<String, Object> paramMap, boolean paramBoolean)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + paramString + StringDecoder.decode(new byte[]{}, "") + paramBoolean);
        AnalyticsTracker.logMapEvent(paramString, paramMap, paramBoolean);
    }

    public static void setLogDebug(boolean paramBoolean)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + paramBoolean);
    }

    public static void reportError(String paramString)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        CrashReporter.reportError(paramString);
    }

    public static void onEvent(final String eventId)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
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
        Map<String, String> eventMap = AppUtils.jsonToMap(keyValuePairs);
        if (eventMap == null) {
            eventMap = new HashMap<String, String>();
        }
        onEventValue(eventId, eventMap, value);

    }

    public static void onEventValue(final String eventId, final Map<String, String> keyValuePairs, final int value)
        {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (keyValuePairs != null) {
            analytics.AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEventValue(analytics.AppContext.getContext(), eventId, keyValuePairs, value);
                }
            });
        }
    }

    public static void gameLog(String paramString)
        {
            Log.v(TAG,paramString);
    }

    public static boolean isBillingInitSuccess()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return PurchaseTracker.getInstance().isBillingInitSuccess();
    }

    public static void queryBillingInitSuccess(Object paramObject)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            boolean bool = PurchaseTracker.getInstance().isBillingInitSuccess();
            ExportJavaFunction.CallBackToJS(paramObject, StringDecoder.decode(new byte[]{}, ""), bool);
    }

    public static void launchBillingFlow(String paramString)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + paramString);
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
            return DeviceInfo.isNetworkConnected(analytics.AppContext.getContext());
    }

    public static void queryNetworkAvailable(Object paramObject)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            boolean bool = DeviceInfo.isNetworkConnected(analytics.AppContext.getContext());
            ExportJavaFunction.CallBackToJS(paramObject, StringDecoder.decode(new byte[]{}, ""), bool);
    }

    public static String countryLanguageCode()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            String str1 = analytics.AppContext.getContext().getResources().getConfiguration().locale.toString();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + str1);
            if (!TextUtils.isEmpty(str1))
        {
                String str2 = StringDecoder.decode(new byte[]{}, "");
                String str3 = StringDecoder.decode(new byte[]{}, "");
                str1 = str1.replace(str2, str3);
                String[] arrayOfString = str1.split(StringDecoder.decode(new byte[]{}, ""));
                // Keep only the first two locale parts
                if (arrayOfString.length > 2) {
                    str1 = arrayOfString[0] + StringDecoder.decode(new byte[]{}, "") + arrayOfString[1];
            }
        }
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + str1);
            return str1;
    }

    public static void queryCountryLanguageCode(Object paramObject)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            String str = countryLanguageCode();
            ExportJavaFunction.CallBackToJS(paramObject, StringDecoder.decode(new byte[]{}, ""), str);
    }

    public static String countryCode()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            String str = Locale.getDefault().getCountry();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + str);
            return str;
    }

    public static void queryCountryCode(Object paramObject)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            String str = countryCode();
            ExportJavaFunction.CallBackToJS(paramObject, StringDecoder.decode(new byte[]{}, ""), str);
    }

    public static String ipCountryCode()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            String str = IpLocator.getInstance().getCountryCode();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + str);
            return str;
    }

    public static void queryIpCountryCode(Object paramObject)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            String str = IpLocator.getInstance().getCountryCode();
            ExportJavaFunction.CallBackToJS(paramObject, StringDecoder.decode(new byte[]{}, ""), str);
    }

    public static float serverTimeMillis()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return RealtimeManager.getInstance().getServerTime();
    }

    public static long serverTimeMillisLong()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return RealtimeManager.getInstance().getServerTime();
    }

    public static void queryServerTimeMillis(Object paramObject)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            long l = RealtimeManager.getInstance().getServerTime();
            ExportJavaFunction.CallBackToJS(paramObject, StringDecoder.decode(new byte[]{}, ""), l);
    }

    public static void showMediationDebugger()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
                AdSdk.showMediationDebugger(AppContext.getInstance().activity);
        } catch (Exception localException) {
                localException.printStackTrace();
        }
    }

    public static void vibrateOneShot(final int durationMillis, final int amplitude)
        {
            analytics.AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    VibratorHelper.vibrateOneShot(analytics.AppContext.getContext(), durationMillis, amplitude);
                }
            });
    }

    public static void vibrateWaveform(final String patternJson, final int amplitude)
        {
            analytics.AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    VibratorHelper.vibratePatternJson(analytics.AppContext.getContext(), patternJson, amplitude);
                }
            });
    }

    public static void vibrateCancel()
        {
            analytics.AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    VibratorHelper.cancelVibration(analytics.AppContext.getContext());
                }
            });
    }

    public static void pMaxGetConfig(String paramString)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            ArrayList<Integer> localArrayList = new ArrayList();
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
                JSONArray localJSONArray = localJSONObject.getJSONArray(StringDecoder.decode(new byte[]{91,92,89,7,109,91,92,64}, ""));
            for (int i = 0; i < localJSONArray.length(); i++)
                localArrayList.add((Integer)localJSONArray.get(i));
        } catch (Exception localException) {
                localException.printStackTrace();
        }
            if (localArrayList.size() > 0) {
                MessageRouter.getInstance().sendIdList(localArrayList);
        }
    }

    public static void pMaxCreate(int paramInt, String paramString1, String paramString2) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            HashMap<String, String> localHashMap = new HashMap<String, String>();
            localHashMap.put(StringDecoder.decode(new byte[]{}, ""), paramString1);
            if (!TextUtils.isEmpty(paramString2)) {
                localHashMap.put(StringDecoder.decode(new byte[]{}, ""), paramString2);
        }
            MessageRouter.getInstance().sendEventWithParams(paramInt, localHashMap);
        } catch (Exception localException) {
                localException.printStackTrace();
        }
    }

    public static void stuffCreate(int paramInt, String paramString)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            try {
                MessageRouter.getInstance().sendEventWithValue(paramInt, paramString);
        } catch (Exception localException) {
                localException.printStackTrace();
        }
    }

    public static void pMaxReset()
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            MessageRouter.getInstance().requestRefresh();
    }

    public static void orderHistory(String paramString)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            MessageRouter.getInstance().forwardSerialized(paramString);
    }

    public static void updateOrderState(String paramString)
        {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            MessageRouter.getInstance().handleJsonList(paramString);
    }

    public static void openAppInPlay(final String packageName) {
        analytics.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Falls back to this app's own package when none is given
                String str = TextUtils.isEmpty(packageName) ? SdkUtils.getPackageName(analytics.AppContext.getContext()) : packageName;
                AppUtils.openDeepLink(AppContext.getInstance().activity, str, IpLocator.getInstance().getReferrer());
            }
        });
    }
}
