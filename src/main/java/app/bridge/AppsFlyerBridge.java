package app.bridge;

import android.util.Log;

import com.appsflyer.h_2;
import com.appsflyer.l_2;
import com.appsflyer.o_2;

import jsbridge.AppContext;
import jsbridge.BaseJsBridge;
import strings.StringDecoder;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppsFlyerBridge extends BaseJsBridge {

  private final String logTag = StringDecoder.decode(new byte[]{}, "");

  public AppsFlyerBridge() {
  }

  @Override
  protected boolean dispatchEvent(String name, String args) {
    if (!AppContext.getInstance().ready) {
      Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
      return false;
    }
    // script that passes the event name and its arguments to the game side
    String script = StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") +
      args + StringDecoder.decode(new byte[]{}, "");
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
  public void onLaunch() {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
  }

  @Override
  public void onAttributionData(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "" + arg);
  }

  @Override
  public boolean onConversionFlagged(boolean arg) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "" + arg);
  }

  @Override
  public boolean onInstallConversionFailure(String arg) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onInstallConversionData(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onAppOpenAttribution(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onDeepLinkReceived(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onRewardedVideoAdClosed(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onAdRevenueReported(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onInterstitialAdClicked(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onPurchaseReported(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), arg);
  }

  @Override
  public void onSessionStarted(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "");
  }

  @Override
  public void onSessionEnded(String arg) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "");
  }

  @Override
  public void onTokenRefreshed(String s) {
    dispatchEvent(StringDecoder.decode(new byte[]{}, ""), "");
  }

  @Override
  public boolean onPurchaseVerified(List<h_2> results) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(results));
  }

  @Override
  public boolean onSubscriptionVerified(List<o_2> results) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(results));
  }

  @Override
  public boolean onProductsLoaded(List<h_2> products) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(products));
  }

  @Override
  public boolean onPurchaseHistoryLoaded(List<com.appsflyer.e_2> purchases) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), l_2.kk().bW(purchases));
  }

  @Override
  public boolean onUserIdSet(String userId) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), userId);
  }

  @Override
  public boolean onCustomerIdSet(String customerId) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), customerId);
  }

  @Override
  public boolean onEventLogged(String  eventName) {
    return dispatchEvent(StringDecoder.decode(new byte[]{}, ""), eventName);
  }

}
