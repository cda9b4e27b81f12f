/*
 * Wraps a MAX banner view so the app can attach, load, refresh and remove it, while one internal
 * listener forwards every callback to an optional app listener. Displayed, clicked and revenue
 * callbacks are also sent to AdEventTracker.reportAdEvent, whether or not an app listener is set.
 * A loaded banner keeps auto refresh only while it has a parent view. The expected order is
 * construct, setListener, attachTo, loadAd, then recycle to detach or clean to detach and destroy.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import strings.StringDecoder;

public class BannerAd {
    private MaxAdView adView = null;
    private MaxAdViewAdListener adListener;
    private MaxAdRevenueListener revenueListener;
    /**
     * Mirrors the refresh state last set through startAutoRefresh or stopAutoRefresh. It starts
     * true, and onAdLoaded reads it so it does not restart refresh that is already on.
     */
    private boolean autoRefreshEnabled = true;

    public BannerAd(String adUnitId, Activity activity) {
        adView = new MaxAdView(adUnitId, activity);
        // The internal listener reads adListener at each callback. A listener set after
        // construction still receives later events, and a null one only skips forwarding.
        adView.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdExpanded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdExpanded(ad);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdCollapsed(ad);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // Keep auto refresh only while the banner is attached to a parent
                if(!isVisible()){
                    stopAutoRefresh();
                }else if(!autoRefreshEnabled){
                    startAutoRefresh();
                }
                if (adListener != null) {
                    adListener.onAdLoaded(maxAd);
                }

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdDisplayed(ad);
                }
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(ad);
                }
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(ad, error);
                }

            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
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

    public void setListener(MaxAdViewAdListener adListener) {
        this.adListener = adListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Width and height go straight into FrameLayout.LayoutParams, so they are pixels or that
     * class's MATCH_PARENT/WRAP_CONTENT constants. Android throws if the view already has a
     * parent, so call recycle first when moving the banner.
     */
    public void attachTo(FrameLayout parent, int contentWidth, int adHeight) {
        parent.addView(adView, new FrameLayout.LayoutParams(contentWidth, adHeight));
    }

    /**
     * Treats having any parent as visible and does not check on-screen visibility. Any exception
     * yields false.
     */
    private boolean isVisible(){
        boolean r = false;
        try {
            if(adView!=null && adView.getParent()!=null){
                r=true;
            }
        }catch (Exception e){}
        return r;
    }

    public void loadAd() {
        if (adView != null) {
            adView.loadAd();
        }
    }

    public void stopAutoRefresh(){
        if(adView!=null){
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh(){
        if(adView!=null ){
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    public ViewParent getParent(){
        return adView.getParent();
    }
    public View getView(){
        return adView;
    }

    /**
     * Stops refresh before detaching so a removed banner does not keep loading. Any error from
     * removeView is ignored.
     */
    public void recycle(){
        stopAutoRefresh();
        if(adView!=null ){
            try {
                if(adView.getParent()!=null){
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
            }catch (Exception e){}
        }
    }
    /**
     * Detaches through recycle first, then destroys the underlying MAX view.
     */
    public void clean(){
        recycle();
        if(adView!=null ){
            adView.destroy();
        }
    }
}
