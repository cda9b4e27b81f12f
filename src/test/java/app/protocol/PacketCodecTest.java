/*
 * Checks the packet codec by encoding packets of each message type and decoding them back,
 * asserting both the byte layout and the fields the decoder recovers. Request packets carry a
 * varint id, a length-prefixed text and a body; response packets leave out the text, notify
 * packets leave out the id, and the short value form puts a two-byte number in place of the text.
 * Bad input to encode surfaces as AppException, while decode throws IllegalArgumentException when
 * a length byte promises more bytes than remain.
 */
package app.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.error.AppException;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {

    /**
     * Holds 0xFF and a zero byte, so a body that came back through any text conversion would not
     * compare equal; the body must travel as raw bytes.
     */
    private static final byte[] BODY = {'{', '}', (byte) 0xFF, 0};

    @Test
    public void requestPacketRoundTripsIdTextAndBody() throws AppException {
        // 300 is above 127, the largest one-byte varint, so the id takes two bytes; "area.chat" is
        // nine ASCII bytes, giving 1 + 2 + 1 + 9 + 4 = 17 bytes.
        byte[] data = PacketCodec.encode(300, PacketCodec.MSG_REQUEST, 0, "area.chat", BODY);

        // type byte, two-byte varint id, one length byte, the text, the body
        assertEquals(1 + 2 + 1 + 9 + BODY.length, data.length);
        PacketCodec.Packet packet = PacketCodec.decode(data);
        assertEquals(300, packet.getId());
        assertEquals(PacketCodec.MSG_REQUEST, packet.getType());
        assertEquals("area.chat", packet.getText());
        assertArrayEquals(BODY, packet.getBody());
    }

    @Test
    public void requestPacketInShortValueFormCarriesTheNumberInTwoBytes() throws AppException {
        byte[] data = PacketCodec.encode(5, PacketCodec.MSG_REQUEST, PacketCodec.MODE_SHORT, "42", BODY);

        // The first byte is the header for a short-value request, 5 is the one-byte varint id, and
        // 0, 42 is the number 42 in two big-endian bytes, with no length byte before it.
        assertArrayEquals(new byte[]{1, 5, 0, 42}, Arrays.copyOf(data, 4));
        PacketCodec.Packet packet = PacketCodec.decode(data);
        assertEquals(PacketCodec.MODE_SHORT, packet.getPayloadKind());
        assertEquals("42", packet.getText());
        assertArrayEquals(BODY, packet.getBody());
        // Values above one byte still fit: 300 needs both bytes, and 65535 is the largest two-byte
        // value.
        assertEquals("300", PacketCodec.decode(PacketCodec.encode(5, 0, 1, "300", null)).getText());
        assertEquals("65535", PacketCodec.decode(PacketCodec.encode(5, 0, 1, "65535", null)).getText());
    }

    @Test
    public void responsePacketHasIdAndBodyButNoText() throws AppException {
        byte[] data = PacketCodec.encode(7, PacketCodec.MSG_RESPONSE, 0, "ignored", BODY);

        // Header, one varint byte for id 7, then the body: the "ignored" text is not written at
        // all.
        assertEquals(1 + 1 + BODY.length, data.length);
        PacketCodec.Packet packet = PacketCodec.decode(data);
        assertEquals(7, packet.getId());
        assertEquals(PacketCodec.MSG_RESPONSE, packet.getType());
        assertNull(packet.getText());
        assertArrayEquals(BODY, packet.getBody());
    }

    @Test
    public void notifyPacketHasTextButNoId() throws AppException {
        byte[] data = PacketCodec.encode(9, PacketCodec.MSG_NOTIFY, 0, null, null);

        // A null text is written as a zero length byte and a null body as nothing, so the packet
        // is just header 2 and that length.
        assertArrayEquals(new byte[]{2, 0}, data);
        PacketCodec.Packet packet = PacketCodec.decode(data);
        assertEquals(0, packet.getId());
        assertEquals(PacketCodec.MSG_NOTIFY, packet.getType());
        // After decoding, the empty text is an empty string rather than null, and the absent body
        // is a zero-length array.
        assertEquals("", packet.getText());
        assertEquals(0, packet.getBody().length);
    }

    @Test
    public void encodeRejectsBadTypeNonNumericShortValueAndTooLongText() throws AppException {
        // Type 4 is outside the accepted message types.
        assertThrows(AppException.class, () -> PacketCodec.encode(1, 4, 0, "r", null));
        // The short form only takes decimal digits, so "route" is refused.
        assertThrows(AppException.class, () -> PacketCodec.encode(1, 0, 1, "route", null));
        // 65536 is one past the two-byte maximum.
        assertThrows(AppException.class, () -> PacketCodec.encode(1, 0, 1, "65536", null));

        // the length byte counts bytes: 85 three-byte characters fit, 86 do not
        String longest = "中".repeat(85);
        // 85 × 3 = 255 bytes, the most one length byte can count; one more character makes 258.
        assertEquals(longest, PacketCodec.decode(PacketCodec.encode(1, 0, 0, longest, null)).getText());
        assertThrows(AppException.class, () -> PacketCodec.encode(1, 0, 0, longest + "中", null));
    }

    @Test
    public void decodeRejectsTextLongerThanTheData() {
        // Header 0, id 1 and a length byte of 10, but only two text bytes follow.
        byte[] data = {0, 1, 10, 'a', 'b'};

        assertThrows(IllegalArgumentException.class, () -> PacketCodec.decode(data));
    }
}
