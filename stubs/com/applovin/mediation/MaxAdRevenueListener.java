// Stand-in for the ad network's SDK (AppLovin MAX): the callback of the revenue an ad paid.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
