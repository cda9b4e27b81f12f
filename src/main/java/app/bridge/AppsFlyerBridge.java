/*
 * Forwards ad, billing and state callbacks from BaseAdListener to the game's JavaScript by
 * building a script string and evaluating it on the Cocos2d-x GL thread. Every overridden callback
 * funnels into dispatchEvent with an event name and one argument string, and list-valued callbacks
 * first pass their list through l_2.kk().bW. Nothing is sent unless AppContext is initialized and
 * holds a Cocos2dxActivity, and the callbacks that return boolean simply report dispatchEvent's
 * result.
 */
package app.bridge;

import android.util.Log;

import com.appsflyer.ProductInfo;
import com.appsflyer.l_2;
import com.appsflyer.o_2;

import jsbridge.AppContext;
import jsbridge.BaseAdListener;
import strings.StringDecoder;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppsFlyerBridge extends BaseAdListener {

  private final String logTag = StringDecoder.decode(new byte[]{}, "");

  public AppsFlyerBridge() {
  }

  /**
   * Returns true once the script is posted to the GL thread, not after it runs, so a failure
   * inside the script is not reflected in the result.
   */
  @Override
  protected boolean dispatchEvent(String name, String args) {
    // Calls made before initialization are logged as errors and dropped, not queued for later.
    if (!AppContext.getInstance().initialized) {
      Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
      return false;
    }
    String text = escapeScriptText(args);
    // script that passes the event name and its arguments to the game side
    String script = StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") +
      text + StringDecoder.decode(new byte[]{}, "");
    // evalString is called only from the Runnable on the GL thread; any other activity type gets
    // no delivery and a false result.
    if (AppContext.getInstance().activity instanceof Cocos2dxActivity) {
      ((Cocos2dxActivity) AppContext.getInstance().activity).runOnGLThread(new Runnable() {
        @Override
        public void run() {
          Cocos2dxJavascriptJavaBridge.evalString(script);
        }
      });
      return true;
    }
    return false;
  }

  @Override
  public void onReset() {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
  }

  @Override
  public void onError(String arg) {
    // Concatenating with an empty string sends a null arg as the text null instead of passing null
    // on.
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "" + arg);
  }

  @Override
  public boolean setEnabled(boolean arg) {
    // The flag travels as the text true or false.
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "" + arg);
  }

  @Override
  public boolean setReferrer(String arg) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onAdStarted(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onBannerLoaded(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onBannerFailed(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onRewardedVideoAdClosed(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onInterstitialLoaded(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onInterstitialAdClicked(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onInterstitialFailed(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onRewardedLoaded(String arg) {
    // The incoming arg is ignored, so this event always carries an empty argument string, as do
    // the two rewarded callbacks below.
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "");
  }

  @Override
  public void onRewardedFailed(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "");
  }

  @Override
  public void onRewardedShown(String s) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "");
  }

  @Override
  public boolean setSubscriptionProducts(List<ProductInfo> results) {
    // The list goes through l_2.kk().bW and that string becomes the argument; the three list
    // callbacks below work the same way.
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(results));
  }

  @Override
  public boolean setPendingOrders(List<o_2> results) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(results));
  }

  @Override
  public boolean setInternalProducts(List<ProductInfo> products) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(products));
  }

  @Override
  public boolean setActivePurchases(List<com.appsflyer.e_2> purchases) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(purchases));
  }

  @Override
  public boolean shouldShowInterstitial(String arg) {
    // The return value says only whether the event was dispatched, not any decision made on the
    // game side.
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public boolean shouldShowRewarded(String arg) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public boolean shouldShowBanner(String arg) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

}
