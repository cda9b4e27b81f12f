/*
 * Holds seven public string constants, each set once by StringDecoder when the class is first
 * loaded. Being static final, none of them can be reassigned afterward.
 */
package ads;

import strings.StringDecoder;

public class AdEventTypes {
    public static final String BANNER = StringDecoder.decode(new byte[]{}, "");
    public static final String INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
    public static final String VIDEO = StringDecoder.decode(new byte[]{}, "");
    public static final String REQUEST = StringDecoder.decode(new byte[]{}, "");
    public static final String CLICK = StringDecoder.decode(new byte[]{}, "");
    public static final String IMPRESSION = StringDecoder.decode(new byte[]{}, "");
    public static final String REVENUE = StringDecoder.decode(new byte[]{}, "");
}
