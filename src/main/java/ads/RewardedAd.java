/*
 * Wraps a MAX rewarded ad behind a per-ad-unit cache, so every caller asking for the same ad unit
 * id gets one shared wrapper. The wrapper's internal listener forwards all rewarded callbacks to
 * one optional app listener. It also reports display, click and revenue events through
 * AdEventTracker.reportAdEvent. Callers use getInstance, set listeners, call loadAd, check
 * isReady, then call showAd.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

public class RewardedAd {

    private MaxRewardedAd rewardedAd;
    private MaxRewardedAdListener adListener;
    private MaxAdRevenueListener revenueListener;

    /**
     * Static, so each cached wrapper, and the Activity it was built with, lives as long as the
     * class. No code removes entries.
     */
    private static final Map<String, RewardedAd> instances = new HashMap<>();

    /**
     * Returns the cached wrapper when one exists; otherwise it builds, stores and returns a new
     * one. The activity argument is used only on the first call for an ad unit id. Later calls get
     * the existing wrapper, and their activity is ignored.
     */
    public static RewardedAd getInstance(String adUnitId, Activity activity){
        RewardedAd r = instances.get(adUnitId);
        if(r!=null){
            return r;
        }
        r = new RewardedAd(adUnitId, activity);
        instances.put(adUnitId, r);
        return r;
    }
    /**
     * Private, so getInstance's cache is the only way to create a wrapper, keeping one per ad unit
     * id.
     */
    private RewardedAd(String adUnitId, Activity activity) {
        // Takes the MAX object from MaxRewardedAd.getInstance rather than constructing it, so the
        // wrapper holds whatever MAX returns for this ad unit and activity.
        rewardedAd =  MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if(adListener!=null){
                    adListener.onRewardedVideoStarted(ad);
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if(adListener!=null){
                    adListener.onRewardedVideoCompleted(ad);
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if(adListener!=null){
                    adListener.onUserRewarded(ad, reward);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if(adListener!=null){
                    adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if(adListener!=null){
                    adListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if(adListener!=null){
                    adListener.onAdDisplayed(ad);
                }
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if(adListener!=null){
                    adListener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if(adListener!=null){
                    adListener.onAdClicked(ad);
                }
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if(adListener!=null){
                    adListener.onAdDisplayFailed(ad, error);
                }
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    /**
     * The wrapper is shared per ad unit, so this replaces the listener for every caller of the
     * same id. Only the last listener set receives callbacks.
     */
    public void setListener(MaxRewardedAdListener adListener){
        this.adListener = adListener;
    }

    /**
     * The same sharing applies here: the last revenue listener set for an ad unit receives every
     * revenue callback for it.
     */
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady(){
        return rewardedAd.isReady();
    }

    public void showAd(){
        rewardedAd.showAd();
    }

    public void showAd(String placementAlias){
        rewardedAd.showAd(placementAlias);
    }

    public void loadAd(){
        rewardedAd.loadAd();
    }

}
