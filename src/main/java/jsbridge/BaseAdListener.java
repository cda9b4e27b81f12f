/*
 * Maps each AdEventListener callback to one dispatchEvent call made with a decoded event name and
 * a single string argument, and leaves delivery to a subclass. Every boolean callback returns
 * exactly what dispatchEvent returns, which lets a subclass decide whether SessionManager treats
 * the call as refused. Each product or purchase list is passed through l_2.kk().bW, and its String
 * result is dispatched. escapeScriptText is available to subclasses that place the argument inside
 * script source.
 */
package jsbridge;

import com.appsflyer.e_2;
import com.appsflyer.ProductInfo;
import com.appsflyer.l_2;
import com.appsflyer.o_2;

import strings.StringDecoder;

import java.util.List;

/**
 * Собиратель базовых функций
 */
public abstract class BaseAdListener implements AdEventListener {

    // the arguments escaped so that they stay one string literal of the game's script, whichever quote it uses
    protected static String escapeScriptText(String args) {
        // Backslashes are escaped first so that the backslashes added by later replacements are
        // not doubled; for example a'b\ becomes a\'b\\. A null argument becomes the text null.
        // U+2028 and U+2029 are escaped because older JavaScript treats them as line ends inside
        // string literals.
        return String.valueOf(args).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
            .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public void onReset() {
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onError(String error) {
        // Concatenating with an empty string turns a null error into the text null, so
        // dispatchEvent never receives null here.
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "" + error);
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        // The boolean is sent as the text true or false.
        return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "" + enabled);
    }

    @Override
    public boolean setReferrer(String referrer) {
        // The referrer is passed as given and may be null, unlike the concatenated arguments
        // above.
        return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), referrer);
    }

    @Override
    public void onAdStarted(String msg) {
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), msg);
    }

    @Override
    public void onBannerLoaded(String tokenJ) {
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), tokenJ);
    }

    @Override
    public void onBannerFailed(String tokenJ) {
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), tokenJ);
    }

    @Override
    public void onRewardedVideoAdClosed(String tokenI) {
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), tokenI);
    }

    @Override
    public void onInterstitialLoaded(String tokenH) {
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), tokenH);
    }

    @Override
    public void onInterstitialAdClicked(String tokenH) {
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), tokenH);
    }

    @Override
    public void onInterstitialFailed(String tokenH) {
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), tokenH);
    }

    @Override
    public void onRewardedLoaded(String tokenI) {
        // The rewarded load, failure and shown callbacks send an empty argument, so tokenI does
        // not reach the subclass.
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onRewardedFailed(String tokenI) {
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onRewardedShown(String tokenI) {
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean setSubscriptionProducts(List<ProductInfo> list) {
        // The list passes through l_2.kk().bW, and whether SessionManager stores it for replay
        // depends on the value dispatchEvent returns.
        return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(list));
    }

    @Override
    public boolean setPendingOrders(List<o_2> list) {
        return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(list));
    }

    @Override
    public boolean setInternalProducts(List<ProductInfo> list) {
        return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(list));
    }

    @Override
    public boolean setActivePurchases(List<e_2> list) {
        return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(list));
    }

    @Override
    public boolean shouldShowInterstitial(String tokenH) {
        // When dispatchEvent returns false, SessionManager stores tokenH and asks again on the
        // next startSession.
        return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), tokenH);
    }

    @Override
    public boolean shouldShowRewarded(String tokenI) {
        return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), tokenI);
    }

    @Override
    public boolean shouldShowBanner(String tokenJ) {
        return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), tokenJ);
    }

    @Override
    public boolean checkPermission(String permission) {
        return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), permission);
    }

    /**
     * Subclasses receive the event name and one string argument. A false return is what
     * SessionManager treats as a refusal of a list or token call.
     */
    protected abstract boolean dispatchEvent(String name, String args);
}
