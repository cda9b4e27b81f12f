/*
 * Singleton facade that starts AdSdk and routes rewarded, interstitial and banner calls to the
 * per-format singleton managers. init wires one AdListener into each manager, forwards its events
 * to jsbridge.SessionManager and starts the first load. Until init runs, the rewarded and
 * interstitial managers hold no ad, so their has-checks return false and their shows return at
 * once. Interstitials are gated here by a sampling rate and a minimum interval from
 * lifecycle.IpLocator, measured against the timestamp InterstitialAdManager keeps. Closing a
 * rewarded video also refreshes that timestamp, so the interval counts from whichever full-screen
 * ad closed last.
 */
package ads2;

import app.util.AppUtils;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.AdSdk;

import strings.StringDecoder;

import java.util.Date;

public class AdManager {
    private static final AdManager instance;
    /**
     * Log tag, assigned in the static block before the instance is created.
     */
    private static String TAG;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Starts AdSdk, then sets up rewarded, interstitial and banner in that order; the rewarded and
     * interstitial loads return early, logging only, unless setAdUnitId was given a usable id
     * beforehand.
     */
    public void init(Activity activity, ViewGroup adViewGroup) {
        AdSdk.start(activity);
        initRewardedAds(activity);
        initInterstitialAds(activity);
        initBannerAds(activity, adViewGroup);
    }

    public boolean hasRewardedVideo(String placement) {
        return RewardedAdManager.getInstance().hasRewardedVideo(placement);
    }

    public void showRewardedVideo(String placement) {
        RewardedAdManager.getInstance().showRewardedVideo(placement);
    }

    public boolean hasInterstitialAd(String placement) {
        return InterstitialAdManager.getInstance().hasInterstitialAd(placement);
    }

    public void showInterstitialAd(String placement) {
        // First gate: when AppUtils.shouldSample rejects the interstitial rate from IpLocator, it
        // logs and returns without reaching the manager.
        if (!AppUtils.shouldSample(lifecycle.IpLocator.getInstance().getInterstitialRate())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Keep the configured minimum interval (in seconds) between interstitials
        if (new Date().getTime() - InterstitialAdManager.getInstance().getLastShownTime() < lifecycle.IpLocator.getInstance().getInterstitialIntervalSeconds() * 1000.0f) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Readiness is checked inside the manager, which does nothing when no ad is loaded.
        InterstitialAdManager.getInstance().showInterstitialAd(placement);
    }

    public void showBannerAd(int position) {
        BannerAdManager.getInstance().showBannerAd(position);
    }

    public void hideBannerAd() {
        BannerAdManager.getInstance().hideBannerAd();
    }

    private void initRewardedAds(Activity activity) {
        // Display, click, reward and close go to the SessionManager methods as named; load success
        // and failure are ignored, since the manager retries by itself.
        RewardedAdManager.getInstance().setListener(new AdListener() {
            @Override
            public void onAdDisplayed(String str) {
                jsbridge.SessionManager.getInstance().onAdStarted(str);
            }

            @Override
            public void onAdClicked(String str) {
                jsbridge.SessionManager.getInstance().onBannerLoaded(str);
            }

            @Override
            public void onAdRewarded(String str) {
                jsbridge.SessionManager.getInstance().onBannerFailed(str);
            }

            @Override
            public void onAdHidden(String str) {
                jsbridge.SessionManager.getInstance().onRewardedVideoAdClosed(str);
                // Resetting the interstitial clock here keeps an interstitial from appearing
                // within the configured interval after a rewarded video closes.
                InterstitialAdManager.getInstance().updateLastShownTime();
            }

            @Override
            public void onAdLoadFailed(String str) {

            }

            @Override
            public void onAdLoaded(String str) {

            }
        }).load(activity);
    }

    private void initInterstitialAds(Activity activity) {
        // Display, close and click are forwarded; load and reward events are dropped.
        InterstitialAdManager.getInstance().setListener(new AdListener() {
            @Override
            public void onAdLoaded(String str) {

            }

            @Override
            public void onAdRewarded(String str) {

            }

            @Override
            public void onAdDisplayed(String str) {
                jsbridge.SessionManager.getInstance().onInterstitialLoaded(str);
            }

            @Override
            public void onAdHidden(String str) {
                jsbridge.SessionManager.getInstance().onInterstitialFailed(str);
            }

            @Override
            public void onAdClicked(String str) {
                jsbridge.SessionManager.getInstance().onInterstitialAdClicked(str);
            }

            @Override
            public void onAdLoadFailed(String str) {

            }
        }).load(activity);
    }

    private void initBannerAds(Activity activity, ViewGroup viewGroup) {
        // The ViewGroup given to init is handed on to the banner manager's load.
        BannerAdManager.getInstance().setListener(new AdListener() {
            @Override
            public void onAdDisplayed(String str) {
                jsbridge.SessionManager.getInstance().onRewardedLoaded(str);
            }

            @Override
            public void onAdClicked(String str) {
                jsbridge.SessionManager.getInstance().onRewardedFailed(str);
            }

            @Override
            public void onAdRewarded(String str) {
            }

            @Override
            public void onAdHidden(String str) {
                jsbridge.SessionManager.getInstance().onRewardedShown(str);
            }

            @Override
            public void onAdLoadFailed(String str) {
            }

            @Override
            public void onAdLoaded(String str) {
            }
        }).load(activity, viewGroup);
    }

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        // Created eagerly, so getInstance never returns null.
        instance = new AdManager();
    }
}
