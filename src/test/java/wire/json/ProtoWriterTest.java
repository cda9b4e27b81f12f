/*
 * Pins the exact bytes ProtoWriter produces for varints, zigzag values and fixed-width floats, and
 * ByteCodec's big-endian int and long conversions.
 */
package wire.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtoWriterTest {

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void varintsUseSevenBitGroupsAndSignExtendNegativeInt32() {
        ProtoWriter out = new ProtoWriter();
        out.writeInt32(300);
        out.writeUInt64(1L << 35);
        out.writeInt32(-1);

        // 300 is 0b1_0010_1100. The low seven bits, 0x2C, plus the continuation bit give 0xAC,
        // then 0x02 follows. 2^35 takes five zero groups of 0x80 and then 0x01. -1 as int32 is
        // sign-extended to 64 bits, giving nine 0xFF and then 0x01.
        assertArrayEquals(bytes(0xAC, 0x02, 0x80, 0x80, 0x80, 0x80, 0x80, 0x01,
                0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01), out.toByteArray());
    }

    @Test
    public void zigZagMapsSignedToUnsigned() {
        assertEquals(1, ProtoWriter.encodeZigZag32(-1));
        // ZigZag is (n << 1) ^ (n >> 31). For MIN_VALUE this is 0 ^ -1, all ones, read as -1. For
        // MAX_VALUE it is 0xFFFFFFFE ^ 0, which is -2.
        assertEquals(-1, ProtoWriter.encodeZigZag32(Integer.MIN_VALUE));
        assertEquals(-2, ProtoWriter.encodeZigZag32(Integer.MAX_VALUE));
        assertEquals(3L, ProtoWriter.encodeZigZag64(-2L));
        assertEquals(-1L, ProtoWriter.encodeZigZag64(Long.MIN_VALUE));

        ProtoWriter out = new ProtoWriter();
        out.writeSInt32(-3);
        // -3 zigzags to (-6) ^ (-1) = 5, which fits in one byte.
        assertArrayEquals(bytes(5), out.toByteArray());
    }

    @Test
    public void doubleAndFloatAreLittleEndian() {
        ProtoWriter out = new ProtoWriter();
        out.writeDouble(1.0);
        out.writeFloat(-2.0f);

        // 1.0 is 0x3FF0000000000000 and -2.0f is 0xC0000000, each written low byte first.
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0xF0, 0x3F, 0, 0, 0, 0xC0), out.toByteArray());
    }

    @Test
    public void byteCodecRoundTripsBigEndianIntsAndLongs() {
        assertArrayEquals(bytes(1, 2, 3, 4), ByteCodec.intToBytes(0x01020304));
        assertEquals(-2, ByteCodec.bytesToInt(ByteCodec.intToBytes(-2)));
        assertArrayEquals(bytes(0x80, 0, 0, 0, 0, 0, 0, 1), ByteCodec.longToBytes(Long.MIN_VALUE + 1));
        assertEquals(Long.MIN_VALUE + 1, ByteCodec.bytesToLong(ByteCodec.longToBytes(Long.MIN_VALUE + 1)));
    }
}
