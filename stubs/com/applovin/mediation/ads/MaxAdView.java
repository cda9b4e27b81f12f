// Stand-in for the ad network's SDK (AppLovin MAX): a banner view. A load calls back loaded, and,
// while the view is attached to a parent, displayed and revenue paid. It refreshes nothing by itself;
// a destroyed view drops its listeners and calls back nothing more.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        StandInNetwork.post(new Runnable() {
            @Override
            public void run() {
                MaxError error = StandInNetwork.takeLoadFailure();
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                    return;
                }
                MaxAd ad = StandInNetwork.ad(adUnitId);
                listener.onAdLoaded(ad);
                if (getParent() != null) {
                    listener.onAdDisplayed(ad);
                    if (revenueListener != null) {
                        revenueListener.onAdRevenuePaid(ad);
                    }
                }
            }
        });
    }

    /**
     * An empty body in this stub, while AppLovin MAX banners refresh by themselves by default and
     * this resumes that.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
