/*
 * Appends protobuf wire-format primitives to an in-memory ByteArrayOutputStream: base-128 varints,
 * zigzag-encoded signed integers, little-endian fixed-width values and raw byte runs. Every typed
 * write reduces to writeRawByte through the raw varint or little-endian helpers. toByteArray
 * returns a copy of everything written so far, and writing can continue afterwards. The static
 * size helpers compute varint lengths without writing anything.
 */
package wire.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import strings.StringDecoder;

public final class ProtoWriter {
	/**
	 * Byte widths of 64- and 32-bit fixed fields, which match the eight and four bytes written by
	 * the little-endian helpers.
	 */
	public static final int FIXED64_SIZE = 8;
	public static final int FIXED32_SIZE = 4;
	
	private ByteArrayOutputStream buffer;
    
	public byte[] toByteArray() {
		return buffer.toByteArray();
	}
	
    public ProtoWriter() {
    	buffer = new ByteArrayOutputStream();
    }

    public void writeDouble(double value) {
        // The raw-bits conversion keeps NaN payload bits as they are instead of collapsing them to
        // a single NaN value.
        writeRawLittleEndian64(Double.doubleToRawLongBits(value));
    }

    public void writeFloat(float value) {
        writeRawLittleEndian32(Float.floatToRawIntBits(value));
    }

    public void writeInt64(long value) throws IOException {
        writeRawVarint64(value);
    }

    public void writeUInt64(long value) {
        writeRawVarint64(value);
    }

    /**
     * Negative values are sign-extended to 64 bits, so -1 takes ten bytes (nine 0xFF bytes, then
     * 0x01), while writeRawVarint32 would have emitted five.
     */
    public void writeInt32(int value) {
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            // Must sign-extend.
            writeRawVarint64(value);
        }
    }
    
    public void writeFixed64(long value) throws IOException {
        writeRawLittleEndian64(value);
    }

    public void writeFixed32(int value) throws IOException {
        writeRawLittleEndian32(value);
    }

    public void writeBool(boolean value) throws IOException {
        writeRawByteInt((value) ? 1 : 0);
    }

    public void writeString(String value) throws IOException {
        // getBytes with a charset name can throw UnsupportedEncodingException, which is an
        // IOException.
        final byte[] bytes = value.getBytes(StringDecoder.decode(new byte[] {}, ""));
        // The length prefix counts encoded bytes, not chars, so multi-byte characters enlarge it.
        writeRawVarint32(bytes.length);
        writeByteArray(bytes);
    }

    public void writeUInt32(int value) throws IOException {
        writeRawVarint32(value);
    }

    public void writeEnum(int value) throws IOException {
        writeInt32(value);
    }

    public void writeSFixed32(int value) throws IOException {
        writeRawLittleEndian32(value);
    }

    public void writeSFixed64(long value) throws IOException {
        writeRawLittleEndian64(value);
    }

    public void writeSInt32(int value) {
        // Zigzag maps -1 to 1, 1 to 2 and -2 to 3, so values of small magnitude fit in a single
        // byte.
        writeRawVarint32(encodeZigZag32(value));
    }

    public void writeSInt64(long value) throws IOException {
        writeRawVarint64(encodeZigZag64(value));
    }

    public void writeRawByte(byte value) {
    	buffer.write(value);
    }
    
    public void writeRawByteInt(int value) {
        // The narrowing cast keeps only the low eight bits.
        writeRawByte((byte)value);
    }

    public void writeByteArray(byte[] data) {
        writeByteRange(data, 0, data.length);
    }

    public void writeByteRange(byte[] data, int offset, int length) {
        buffer.write(data, offset, length);
    }

    /**
     * Write a little-endian 32-bit integer.
     *
     * @param value The value to write
     */
    public void writeRawLittleEndian32(int value) {
        // Least significant byte first: 0x12345678 is written as 78 56 34 12.
        writeRawByteInt((value) & 0xFF);
        writeRawByteInt((value >> 8) & 0xFF);
        writeRawByteInt((value >> 16) & 0xFF);
        writeRawByteInt((value >> 24) & 0xFF);
    }

    public void writeRawLittleEndian64(long value) {
        writeRawByteInt(((int) value) & 0xFF);
        writeRawByteInt(((int) (value >> 8)) & 0xFF);
        writeRawByteInt(((int) (value >> 16)) & 0xFF);
        writeRawByteInt(((int) (value >> 24)) & 0xFF);
        writeRawByteInt(((int) (value >> 32)) & 0xFF);
        writeRawByteInt(((int) (value >> 40)) & 0xFF);
        writeRawByteInt(((int) (value >> 48)) & 0xFF);
        writeRawByteInt(((int) (value >> 56)) & 0xFF);
    }

    public static long encodeZigZag64(long n) {
        // The arithmetic shift spreads the sign bit across the whole value, so negative n flips
        // every bit of n << 1.
        return (n << 1) ^ (n >> 63);
    }

    public static int computeRawVarint32Size(final int value) {
        // Each test checks whether any bit at or above position 7k is set. Negative values have
        // the top bit set, so they always reach 5.
        if ((value & (0xffffffff <<  7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    /** Compute the number of bytes that would be needed to encode a varint. */
    public static int computeRawVarint64Size(final long value) {
        // Same threshold scheme at 64 bits: any negative value needs the full ten bytes.
        if ((value & (0xffffffffffffffffL <<  7)) == 0) return 1;
        if ((value & (0xffffffffffffffffL << 14)) == 0) return 2;
        if ((value & (0xffffffffffffffffL << 21)) == 0) return 3;
        if ((value & (0xffffffffffffffffL << 28)) == 0) return 4;
        if ((value & (0xffffffffffffffffL << 35)) == 0) return 5;
        if ((value & (0xffffffffffffffffL << 42)) == 0) return 6;
        if ((value & (0xffffffffffffffffL << 49)) == 0) return 7;
        if ((value & (0xffffffffffffffffL << 56)) == 0) return 8;
        if ((value & (0xffffffffffffffffL << 63)) == 0) return 9;
        return 10;
    }

    /**
     * Emits the low seven bits with the continuation bit 0x80 until the remainder fits in one
     * byte: 300 becomes AC 02. The unsigned shift lets negative inputs end after five bytes
     * instead of looping forever.
     */
    public void writeRawVarint32(int value) {
        while (true) {
            if ((value & ~0x7F) == 0) {
                writeRawByteInt(value);
                return;
            } else {
            	writeRawByteInt((value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    /**
     * The unsigned shift drains the sign bits, so the loop always ends within ten bytes.
     */
    public void writeRawVarint64(long value) {
        while (true) {
            if ((value & ~0x7FL) == 0) {
            	writeRawByteInt((int) value);
                return;
            } else {
            	writeRawByteInt(((int) value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    /**
     * Encode a ZigZag-encoded 32-bit value.  ZigZag encodes signed integers
     * into values that can be efficiently encoded with varint.  (Otherwise,
     * negative values must be sign-extended to 64 bits to be varint encoded,
     * thus always taking 10 bytes on the wire.)
     *
     * @param n A signed 32-bit integer.
     * @return An unsigned 32-bit integer, stored in a signed int because
     *         Java has no explicit unsigned support.
     */
    public static int encodeZigZag32(final int n) {
        // Note:  the right-shift must be arithmetic
        return (n << 1) ^ (n >> 31);
    }
}
