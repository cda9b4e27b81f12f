package jsbridge;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.e_2;
import com.appsflyer.h_2;
import com.appsflyer.o_2;

import lifecycle.IpLocator;
import strings.StringDecoder;

import java.util.List;

/**
 * Singleton that forwards all calls to the delegate
 * and keeps refused calls so they can be replayed later
 */
public class SessionManager implements AdEventListener {

    public static SessionManager getInstance() {
        return instance;
    }

    private static SessionManager instance = new SessionManager();

    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    public static class PendingCalls {
        String message;
        boolean enabled;
        List<h_2> pendingDataList = null;
        List<o_2> pendingOptionList = null;
        List<h_2> pendingInstallList = null;
        List<e_2> pendingEventList = null;
        String pendingTokenH = null;
        String pendingTokenI = null;
        String pendingTokenJ = null;
    }


    private final PendingCalls pending = new PendingCalls();

    private AdEventListener delegate = new LoggingListener();

    private SessionManager() {
    }

    public void setDelegate(AdEventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReset() {
        delegate.onReset();
    }

    @Override
    public void onError(String error) {
        delegate.onError(error);
    }

    @Override
    public boolean setDebug(boolean debug) {
        pending.enabled = debug;
        return delegate.setDebug(debug);
    }

    @Override
    public boolean handleMessage(String message) {
        pending.message = message;
        return delegate.handleMessage(message);
    }

    @Override
    public void onAdStarted(String msg) {
        delegate.onAdStarted(msg);
    }

    @Override
    public void onRewardedVideoAdClosed(String tokenI) {
        delegate.onRewardedVideoAdClosed(tokenI);
    }

    @Override
    public void onBannerLoaded(String tokenJ) {
        delegate.onBannerLoaded(tokenJ);
    }

    @Override
    public void onBannerFailed(String tokenJ) {
        delegate.onBannerFailed(tokenJ);
    }

    @Override
    public void onInterstitialAdClicked(String tokenH) {
        delegate.onInterstitialAdClicked(tokenH);
    }

    @Override
    public void onInterstitialLoaded(String tokenH) {
        delegate.onInterstitialLoaded(tokenH);
    }

    @Override
    public void onInterstitialFailed(String tokenH) {
        delegate.onInterstitialFailed(tokenH);
    }

    @Override
    public void onRewardedFailed(String tokenI) {
        delegate.onRewardedFailed(tokenI);
    }

    @Override
    public void onRewardedLoaded(String tokenI) {
        delegate.onRewardedLoaded(tokenI);
    }

    @Override
    public void onRewardedShown(String tokenI) {
        delegate.onRewardedShown(tokenI);
    }

    @Override
    public boolean processDataList(List<h_2> list) {

        if (!delegate.processDataList(list)) {
            pending.pendingDataList = list;
            return false;
        }

        return true;

    }

    @Override
    public boolean processOptions(List<o_2> list) {

        if (!delegate.processOptions(list)) {
            pending.pendingOptionList = list;
            return false;
        }

        return true;
    }

    @Override
    public boolean processInstalls(List<h_2> list) {

        if (!delegate.processInstalls(list)) {
            pending.pendingInstallList = list;
            return false;
        }

        return true;
    }

    @Override
    public boolean processEvents(List<e_2> list) {

        if (!delegate.processEvents(list)) {
            pending.pendingEventList = list;
            return false;
        }

        return true;
    }

    @Override
    public boolean shouldShowInterstitial(String tokenH) {

        if (!delegate.shouldShowInterstitial(tokenH)) {
            pending.pendingTokenH = tokenH;
            return false;
        }

        return true;
    }

    @Override
    public boolean checkPermission(String permission) {

            if (!delegate.checkPermission(permission)) {
                return false;
            }

        return true;
    }

    @Override
    public boolean shouldShowRewarded(String tokenI) {

        if (!delegate.shouldShowRewarded(tokenI)) {
            pending.pendingTokenI = tokenI;
            return false;
        }

        return true;
    }

    @Override
    public boolean shouldShowBanner(String tokenJ) {

        if (!delegate.shouldShowBanner(tokenJ)) {
            pending.pendingTokenJ = tokenJ;
            return false;
        }

        return true;
    }

    public void flushPending() {
        if (AppContext.getInstance().initialized) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            getInstance().onReset();
            setDebug(IpLocator.getInstance().isDebug());

            if (!TextUtils.isEmpty(pending.message)) {
                handleMessage(pending.message);
            }

            if (pending.pendingDataList != null) {
                processDataList(pending.pendingDataList);
            }

            if (pending.pendingOptionList != null) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                processOptions(pending.pendingOptionList);
            }

            if (pending.pendingInstallList != null) {
                processInstalls(pending.pendingInstallList);
            }

            if (pending.pendingEventList != null) {
                processEvents(pending.pendingEventList);
            }

            if (pending.pendingTokenH != null) {
                shouldShowInterstitial(pending.pendingTokenH);
            }

            if (pending.pendingTokenI != null) {
                shouldShowRewarded(pending.pendingTokenI);
            }

            if (pending.pendingTokenJ != null) {
                shouldShowBanner(pending.pendingTokenJ);
            }
        } else {
            getInstance().onError(StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
