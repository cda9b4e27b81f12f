/*
 * Maps raw ad network names to a fixed set of reporting names and sends each ad event to several
 * sinks. reportAdEvent is the entry point. It normalizes the ad's network name, logs a detailed
 * value event through AnalyticsTracker, then calls trackEvent. trackEvent passes a combined event
 * string to com.appsflyer.EventLog and to a static method it finds by reflection. The two sinks in
 * trackEvent each sit in their own try block, so a failure in the first does not stop the second.
 * Every member is static, and the class keeps no state beyond the log tag.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import analytics.AppContext;
import analytics.AnalyticsTracker;
import strings.StringDecoder;

public class AdEventTracker {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Maps a raw network name to a replacement in two steps. The first switch picks an index from
     * 0 to 23 using the hash code, and the second switch swaps in the decoded string for that
     * index. A name that matches no case is logged at error level with TAG and returned exactly as
     * it came in. A null name throws NullPointerException at hashCode.
     */
    public static String normalizeNetworkName(String networkName){
        // Look the name up by hash first, then confirm with an exact match
        int index;
        // After a hash match, each case still compares the full string with equals, because
        // different names can share a hash. A name with a matching hash but different text gets
        // -1. The indices are not in case order, so the index, not the hash order, ties each case
        // to its replacement below.
        switch (networkName.hashCode()){
            case -2118473762:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 7 : -1;
                break;
            case -2101398755:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 1 : -1;
                break;
            case -2101048242:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 8 : -1;
                break;
            case -1911674237:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 16 : -1;
                break;
            case -1815097323:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 17 : -1;
                break;
            case -1797095055:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 19 : -1;
                break;
            case -1721428911:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 22 : -1;
                break;
            case -1654014959:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 23 : -1;
                break;
            case -1164953351:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 12 : -1;
                break;
            case -885611305:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 5 : -1;
                break;
            case -795510179:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 13 : -1;
                break;
            case -792031545:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 4 : -1;
                break;
            case -513187163:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 2 : -1;
                break;
            case 2336756:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 10 : -1;
                break;
            case 2390490:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 11 : -1;
                break;
            case 2424269:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 14 : -1;
                break;
            case 2581482:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 18 : -1;
                break;
            case 149942051:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 9 : -1;
                break;
            case 561774310:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 3 : -1;
                break;
            case 822154038:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 6 : -1;
                break;
            case 1214795319:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 0 : -1;
                break;
            case 1536087374:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 15 : -1;
                break;
            case 1553154373:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 20 : -1;
                break;
            case 2015979731:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 21 : -1;
                break;
            default:
                index = -1;
                break;
        }
        // Index -1, from either an unknown hash or a failed equals, falls to default, so
        // networkName is not replaced on that path.
        switch (index){
            case 0:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 1:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 2:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 3:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 4:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 5:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 6:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 7:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 8:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 9:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 10:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 11:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 12:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 13:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 14:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 15:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 16:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 17:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 18:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 19:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 20:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 21:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 22:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            case 23:
                networkName = StringDecoder.decode(new byte[]{}, "");
                break;
            default:
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + networkName);
                break;
        }
        return networkName;
    }

    /**
     * The wrappers call this from their callbacks with adFormat and adEvent as decoded constants.
     * The MaxAd must be non-null, since its network name, ad unit id, revenue and creative id are
     * read directly. The normalized name is computed once and shared by the analytics call and
     * trackEvent, so both see the same name.
     */
    public static void reportAdEvent(String adFormat, String adEvent, MaxAd ad){
        String filteredNetworkName = normalizeNetworkName(ad.getNetworkName());
        // Passes the ad unit id twice, in two argument positions, along with revenue and creative
        // id. The argument order has to line up with AnalyticsTracker.logDetailedValueEvent's
        // parameters.
        AnalyticsTracker.logDetailedValueEvent(StringDecoder.decode(new byte[]{}, ""), adEvent, ad.getAdUnitId(), StringDecoder.decode(new byte[]{}, ""), adFormat, ad.getRevenue(), StringDecoder.decode(new byte[]{}, ""), ad.getAdUnitId(), filteredNetworkName, ad.getCreativeId());
        trackEvent(adEvent, adFormat, filteredNetworkName);
    }

    /**
     * Builds one combined event string and sends it to two sinks in turn. Each sink has its own
     * try block, so an exception in the first still lets the second run.
     */
    private static void trackEvent(String event, String adType, String networkName) {
        logEvent(adType, event);
        // The combined value is event, then a decoded separator, then adType. Both sinks receive
        // this same value.
        String eventValue = event + StringDecoder.decode(new byte[]{}, "") + adType;
        try {
            com.appsflyer.EventLog.logEvent(eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The class and method are found by name at run time, so a missing class or a changed
            // signature only prints a stack trace instead of crashing. The target must take
            // (Context, String, String).
            Class<?> clz =  Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method method =  clz.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
            // The null receiver means the target method must be static. An instance method would
            // throw and land in the catch-all below. AppContext.getContext() supplies the Context
            // argument.
            method.invoke(null, AppContext.getContext(), eventValue, networkName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private static void logEvent(String adType, final String event) {
    }
}
