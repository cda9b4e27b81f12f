/*
 * Stand-in for the hidden-string decoder. The game's own strings are kept encoded in the code and
 * their decoder is not part of this source; this stand-in decodes nothing and hands the bytes back
 * as they stand, so every hidden string reads as the (empty) data it is given.
 */
package strings;

import java.nio.charset.StandardCharsets;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
