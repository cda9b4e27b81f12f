// Stand-in for the ad network's SDK (AppLovin MAX): what its ads share. No ad is fetched from anywhere:
// a load succeeds at once (a test may make the next one fail), and every callback comes on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class StandInNetwork {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String nextLoadFailure = null;

    public static synchronized void failNextLoad(String failureInfo) {
        nextLoadFailure = failureInfo;
    }

    static synchronized MaxError takeLoadFailure() {
        final String info = nextLoadFailure;
        nextLoadFailure = null;
        return info == null ? null : error(info);
    }

    static void post(Runnable task) {
        handler.post(task);
    }

    static MaxError error(final String info) {
        return new MaxError() {
            @Override
            public String getAdLoadFailureInfo() {
                return info;
            }
        };
    }

    // An ad of no network, which paid nothing
    static MaxAd ad(final String adUnitId) {
        return new MaxAd() {
            @Override
            public String getNetworkName() {
                return "";
            }

            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public double getRevenue() {
                return 0.0d;
            }

            @Override
            public String getCreativeId() {
                return null;
            }
        };
    }
}
