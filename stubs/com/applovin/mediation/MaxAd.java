// Stand-in for the ad network's SDK (AppLovin MAX): a loaded ad, as the network reports it.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    String getAdUnitId();

    double getRevenue();

    String getCreativeId();
}
