/*
 * Holds app identifiers and banner, interstitial and reward unit ids for two ad networks as public
 * constants. Each value comes from StringDecoder.decode while the class initializes: the topOn
 * fields in their own initializers and the max fields in the static block, so every value is fixed
 * once the class is loaded.
 */
package ads2;

import strings.StringDecoder;

public class AdConfig {
    public static final String maxBannerUnitId;
    public static final String maxInterstitialUnitId;
    public static final String maxRewardUnitId;

    public static final String topOnAppId = StringDecoder.decode(new byte[]{}, "");
    public static final String topOnAppKey = StringDecoder.decode(new byte[]{}, "");
    public static final String topOnBannerUnitId = StringDecoder.decode(new byte[]{}, "");
    public static final String topOnInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
    public static final String topOnRewardUnitId = StringDecoder.decode(new byte[]{}, "");

    static {
        maxBannerUnitId = StringDecoder.decode(new byte[]{}, "");
        maxInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
        maxRewardUnitId = StringDecoder.decode(new byte[]{}, "");
    }
}
