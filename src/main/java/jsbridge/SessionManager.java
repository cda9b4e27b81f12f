/*
 * Singleton that sits between callers and the installed AdEventListener and forwards each call to
 * it. The delegate starts as a LoggingListener until setDelegate replaces it, which
 * AppContext.initialize does. setReferrer always records its argument. The list and token methods
 * record theirs only when the delegate returns false, and a later value of the same kind
 * overwrites the earlier one. startSession runs only once AppContext is initialized: it resets the
 * delegate, then resends the recorded values through the same public methods. Otherwise it reports
 * an error to the delegate.
 */
package jsbridge;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.e_2;
import com.appsflyer.ProductInfo;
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

    /**
     * Created when the class loads, and the private constructor keeps it the only instance, so the
     * stored calls are shared by every caller.
     */
    private static SessionManager instance = new SessionManager();

    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * One slot per kind of call; null means nothing is waiting for that kind. referrer stays null
     * until setReferrer is first called.
     */
    public static class PendingCalls {
        String referrer;
        boolean enabled;
        List<ProductInfo> pendingSubscriptionProducts = null;
        List<o_2> pendingOrders = null;
        List<ProductInfo> pendingInternalProducts = null;
        List<e_2> pendingActivePurchases = null;
        String pendingTokenH = null;
        String pendingTokenI = null;
        String pendingTokenJ = null;
    }


    /**
     * Shared between the forwarding methods, which fill it, and startSession, which reads it back.
     */
    private final PendingCalls pending = new PendingCalls();

    /**
     * The initial LoggingListener accepts every call, so nothing is stored until a delegate that
     * can refuse is installed.
     */
    private AdEventListener delegate = new LoggingListener();

    private SessionManager() {
    }

    /**
     * Installing a delegate does not resend anything; stored calls reach it only when startSession
     * runs.
     */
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
    public boolean setEnabled(boolean enabled) {
        pending.enabled = enabled;
        return delegate.setEnabled(enabled);
    }

    @Override
    public boolean setReferrer(String referrer) {
        // Stored whatever the delegate returns, so every startSession sends a non-empty referrer
        // again.
        pending.referrer = referrer;
        return delegate.setReferrer(referrer);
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
    public boolean setSubscriptionProducts(List<ProductInfo> list) {

        // A refusal replaces any list stored earlier. An accepted call leaves the slot as it is,
        // so a list stored by an earlier refusal is still resent by startSession.
        if (!delegate.setSubscriptionProducts(list)) {
            pending.pendingSubscriptionProducts = list;
            return false;
        }

        return true;

    }

    @Override
    public boolean setPendingOrders(List<o_2> list) {

        if (!delegate.setPendingOrders(list)) {
            pending.pendingOrders = list;
            return false;
        }

        return true;
    }

    @Override
    public boolean setInternalProducts(List<ProductInfo> list) {

        if (!delegate.setInternalProducts(list)) {
            pending.pendingInternalProducts = list;
            return false;
        }

        return true;
    }

    @Override
    public boolean setActivePurchases(List<e_2> list) {

        if (!delegate.setActivePurchases(list)) {
            pending.pendingActivePurchases = list;
            return false;
        }

        return true;
    }

    @Override
    public boolean shouldShowInterstitial(String tokenH) {

        if (!delegate.shouldShowInterstitial(tokenH)) {
            // Only the latest refused token is kept. For example, refusals for tokens A and then B
            // leave only B to be retried.
            pending.pendingTokenH = tokenH;
            return false;
        }

        return true;
    }

    @Override
    public boolean checkPermission(String permission) {

            // Refused permission checks are returned but not stored, so startSession never repeats
            // them.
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

    /**
     * The order is reset, enabled state, referrer, the four lists and then the three tokens. Each
     * resend goes through the public method, so a value the delegate refuses again stays stored.
     * For example, subscription list L refused before start is offered again here, and if the
     * delegate now accepts it, true is returned but L remains in its slot.
     */
    public void startSession() {
        if (AppContext.getInstance().initialized) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            getInstance().onReset();
            // The enabled state sent on each session comes from IpLocator.isDebug(), not from the
            // value an earlier setEnabled call recorded.
            setEnabled(IpLocator.getInstance().isDebug());

            // TextUtils.isEmpty skips both null and an empty referrer.
            if (!TextUtils.isEmpty(pending.referrer)) {
                setReferrer(pending.referrer);
            }

            if (pending.pendingSubscriptionProducts != null) {
                setSubscriptionProducts(pending.pendingSubscriptionProducts);
            }

            if (pending.pendingOrders != null) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                setPendingOrders(pending.pendingOrders);
            }

            if (pending.pendingInternalProducts != null) {
                setInternalProducts(pending.pendingInternalProducts);
            }

            if (pending.pendingActivePurchases != null) {
                setActivePurchases(pending.pendingActivePurchases);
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
            // Without initialization nothing is replayed and every stored value is kept. Only an
            // error reaches the current delegate, which is the LoggingListener unless setDelegate
            // was called.
            getInstance().onError(StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
