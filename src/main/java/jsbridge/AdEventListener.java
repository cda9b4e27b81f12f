/*
 * Declares the callbacks that carry session, ad and purchase events to a delegate. The boolean
 * methods report whether the delegate accepted the call: SessionManager stores the argument of a
 * refused list or token call and offers it again from startSession. BaseAdListener,
 * LoggingListener and SessionManager implement it.
 */
package jsbridge;

import com.appsflyer.e_2;
import com.appsflyer.ProductInfo;
import com.appsflyer.o_2;

import java.util.List;

/**
 * Base delegate interface
 */
public interface AdEventListener {

    // Base
    void onReset();

    void onError(String error);

    boolean setEnabled(boolean enabled);

    boolean setReferrer(String referrer);

    void onAdStarted(String msg);

    boolean setSubscriptionProducts(List<ProductInfo> list);

    boolean setPendingOrders(List<o_2> list);

    boolean setInternalProducts(List<ProductInfo> list);

    boolean setActivePurchases(List<e_2> list);

    void onBannerLoaded(String tokenJ);

    void onBannerFailed(String tokenJ);

    void onInterstitialLoaded(String tokenH);

    void onInterstitialFailed(String tokenH);

    void onRewardedLoaded(String tokenI);

    void onRewardedFailed(String tokenI);

    void onRewardedShown(String tokenI);

    /**
     * A false result makes SessionManager keep tokenH and pass it here again on the next
     * startSession.
     */
    boolean shouldShowInterstitial(String tokenH);

    boolean shouldShowRewarded(String tokenI);

    boolean shouldShowBanner(String tokenJ);

    /**
     * A refusal here is returned to the caller but not stored, so it is never replayed.
     */
    boolean checkPermission(String permission);

    //Events
    void onInterstitialAdClicked(String tokenH);

    void onRewardedVideoAdClosed(String tokenI);
}
