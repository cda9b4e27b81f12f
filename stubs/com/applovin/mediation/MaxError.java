// Stand-in for the ad network's SDK (AppLovin MAX): why a load or a display failed.
package com.applovin.mediation;

public interface MaxError {
    String getAdLoadFailureInfo();
}
