package jsbridge;

import android.util.Log;

import com.appsflyer.e_2;
import com.appsflyer.h_2;
import com.appsflyer.o_2;

import strings.StringDecoder;

import java.util.List;

/**
 * Default delegate class
 */
public class LoggingListener implements AdEventListener {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    @Override
    public void onReset() {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onError(String error) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean setDebug(boolean debug) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + debug);
        return true;
    }

    @Override
    public boolean handleMessage(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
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
    public boolean processDataList(List<h_2> list) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean processOptions(List<o_2> list) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean processInstalls(List<h_2> list) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean processEvents(List<e_2> list) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean shouldShowInterstitial(String tokenH) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkPermission(String permission) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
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
