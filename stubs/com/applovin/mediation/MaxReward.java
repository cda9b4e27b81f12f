// Stand-in for the ad network's SDK (AppLovin MAX): the reward of a rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
}
