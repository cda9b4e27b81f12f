/*
 * onCreate gives each of the three ad managers its unit id from AdConfig. It then initializes
 * jsbridge.AppContext with this activity, a new CocosJsBridge and the content view, and forwards
 * the create event. Every other lifecycle callback is forwarded to the same AppContext: after the
 * superclass call on the way up, and before it on the way down (pause, stop, destroy).
 */
package app;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cocos.lib.CocosActivity;

import ads2.AdConfig;
import ads2.BannerAdManager;
import ads2.InterstitialAdManager;
import ads2.RewardedAdManager;
import app.bridge.CocosJsBridge;
import jsbridge.AppContext;

/**
 * 游戏主界面：把广告位交给广告管理器，初始化桥接，并把生命周期转给 jsbridge.AppContext
 */
public class MainActivity extends CocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BannerAdManager.load refuses to run with an empty unit id, so the ids are set first,
        // before the bridge and AppContext start.
        RewardedAdManager.getInstance().setAdUnitId(AdConfig.maxRewardUnitId);
        InterstitialAdManager.getInstance().setAdUnitId(AdConfig.maxInterstitialUnitId);
        BannerAdManager.getInstance().setAdUnitId(AdConfig.maxBannerUnitId);
        AppContext.getInstance().initialize(this, new CocosJsBridge(), (ViewGroup) findViewById(android.R.id.content));
        AppContext.getInstance().onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        // The tear-down callbacks reach AppContext before the superclass runs its own, which is
        // the reverse of the start-up order.
        AppContext.getInstance().onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AppContext.getInstance().onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AppContext.getInstance().onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppContext.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
