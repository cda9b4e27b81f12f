// Stand-in for the ad network's SDK (AppLovin MAX): a full-screen ad; showing a loaded ad
// calls back displayed, revenue paid and hidden.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    final String adUnitId;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready = false;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        StandInNetwork.post(new Runnable() {
            @Override
            public void run() {
                MaxError error = StandInNetwork.takeLoadFailure();
                ready = error == null;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                } else {
                    listener.onAdLoaded(StandInNetwork.ad(adUnitId));
                }
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        final boolean shown = ready;
        ready = false;
        StandInNetwork.post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = StandInNetwork.ad(adUnitId);
                if (!shown) {
                    if (listener != null) {
                        listener.onAdDisplayFailed(ad, StandInNetwork.error("no ad loaded"));
                    }
                    return;
                }
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                onShown(ad);
                // In AppLovin MAX, onAdHidden comes only when the user closes the ad. This stub
                // calls displayed, revenue paid and hidden in one run on the main looper, so the
                // ad is never on screen.
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }
        });
    }

    void onShown(MaxAd ad) {
    }
}
