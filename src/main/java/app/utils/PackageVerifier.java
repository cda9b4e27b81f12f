/*
 * Holds four decoded string constants and compares the running package name with two decoded
 * strings using TextUtils.equals, which treats two nulls as equal.
 */
package app.utils;

import android.content.Context;
import android.text.TextUtils;

import strings.StringDecoder;

public final class PackageVerifier {

    /**
     * The four constants are decoded once, during class initialisation, while isKnownPackage
     * decodes its two strings again on each call.
     */
    public static final String PRIMARY_VALUE = StringDecoder.decode(new byte[]{}, "");
    public static final String SECONDARY_VALUE = StringDecoder.decode(new byte[]{},
            "");
    public static final String TERTIARY_VALUE = StringDecoder.decode(new byte[]{}, "");
    public static final String QUATERNARY_VALUE = StringDecoder.decode(new byte[]{}, "");

    // True when the running application's package matches one of the two expected ids
    public static boolean isKnownPackage(Context context) {
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), context.getPackageName()) ||
            TextUtils.equals(StringDecoder.decode(new byte[]{}, ""),
                context.getPackageName());
    }
}
