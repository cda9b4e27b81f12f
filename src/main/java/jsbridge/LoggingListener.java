/*
 * Default delegate, used until AppContext.initialize installs another one. It writes each callback
 * to the error log under one decoded tag. Every boolean method returns true, so while this
 * delegate is installed SessionManager never stores a list or token for replay.
 */
package jsbridge;

import android.util.Log;

import com.appsflyer.e_2;
import com.appsflyer.ProductInfo;
import com.appsflyer.o_2;

import strings.StringDecoder;

import java.util.List;

/**
 * Default delegate class
 */
public class LoggingListener implements AdEventListener {
    /**
     * Decoded once, when the class loads, and shared by every log call below.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    @Override
    public void onReset() {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onError(String error) {
        // Only a fixed message is logged; the error text itself is not written.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        // The flag is appended as true or false, and accepting keeps the caller going as if the
        // state had been applied.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + enabled);
        return true;
    }

    @Override
    public boolean setReferrer(String referrer) {
        // The referrer is appended as is; a null referrer prints as null.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + referrer);
        return true;
    }


    @Override
    public void onAdStarted(String msg) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + msg);
    }

    @Override
    public void onRewardedVideoAdClosed(String tokenI) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + tokenI);
    }


    @Override
    public void onBannerLoaded(String tokenJ) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + tokenJ);
    }

    @Override
    public void onBannerFailed(String tokenJ) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + tokenJ);
    }


    @Override
    public void onInterstitialAdClicked(String tokenH) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + tokenH);
    }

    @Override
    public void onInterstitialLoaded(String tokenH) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + tokenH);
    }


    @Override
    public void onInterstitialFailed(String tokenH) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + tokenH);
    }

    @Override
    public void onRewardedFailed(String tokenI) {
        // The rewarded failure, load and shown callbacks log a fixed message without tokenI.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onRewardedLoaded(String tokenI) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));

    }

    @Override
    public void onRewardedShown(String tokenI) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean setSubscriptionProducts(List<ProductInfo> list) {
        // The list is neither logged nor inspected. Returning true keeps SessionManager from
        // storing it for replay.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setPendingOrders(List<o_2> list) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setInternalProducts(List<ProductInfo> list) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setActivePurchases(List<e_2> list) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean shouldShowInterstitial(String tokenH) {
        // The token is not logged. True means SessionManager keeps no tokenH for the next session.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkPermission(String permission) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Every permission check succeeds while this delegate is installed.
        return true;
    }

    @Override
    public boolean shouldShowRewarded(String tokenI) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean shouldShowBanner(String tokenJ) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

}
