/*
 * Checks the frame and UTF-8 helpers. A frame is a type byte, then a three-byte big-endian body
 * length, then the body, and parsing must refuse data shorter than either the header or the stated
 * length. The text helpers must match the platform's UTF-8 for basic-plane characters and
 * round-trip a surrogate pair.
 */
package app.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WireUtilTest {

    @Test
    public void frameRoundTripsTypeAndBodyWithThreeByteLength() {
        // 70000 bytes is more than 65535, so the length needs all three of its bytes.
        byte[] body = new byte[70000];
        Arrays.fill(body, (byte) 7);
        // A different last byte makes a truncated or shifted body fail the array comparison.
        body[69999] = 9;

        byte[] frame = WireUtil.buildFrame(WireUtil.TYPE_DATA, body);

        // 70000 is 0x011170, hence the length bytes 0x01, 0x11, 0x70 after type byte 4.
        assertArrayEquals(new byte[]{4, 0x01, 0x11, 0x70}, Arrays.copyOf(frame, 4));
        WireUtil.Frame parsed = WireUtil.parseFrame(frame);
        assertEquals(WireUtil.TYPE_DATA, parsed.getType());
        assertArrayEquals(body, parsed.getBody());
        // A null body is framed with length zero and parses back as an empty array.
        assertEquals(0, WireUtil.parseFrame(WireUtil.buildFrame(WireUtil.TYPE_HEARTBEAT, null)).getBody().length);
    }

    @Test
    public void parseFrameRejectsDataShorterThanHeaderOrLength() {
        // Three bytes cannot hold the four-byte header.
        assertThrows(IllegalArgumentException.class, () -> WireUtil.parseFrame(new byte[]{4, 0, 0}));
        // The length says 3 but only two body bytes follow.
        assertThrows(IllegalArgumentException.class, () -> WireUtil.parseFrame(new byte[]{4, 0, 0, 3, 1, 2}));
    }

    @Test
    public void multiByteTextEncodesAsUtf8AndRoundTrips() {
        assertArrayEquals("aé中".getBytes(StandardCharsets.UTF_8), WireUtil.encodeUtf8("aé中"));
        // outside the basic plane each half of the pair is written as its own three bytes
        String text = "aé中\uD83D\uDE00";
        // Because the pair's encoding differs from the platform's four-byte form, only the round
        // trip is checked here.
        assertEquals(text, WireUtil.decodeUtf8(WireUtil.encodeUtf8(text)));
    }
}
