/*
 * Each decode reads from the start of the array; extra bytes are ignored and a short array throws
 * BufferUnderflowException.
 */
package util;

import java.nio.ByteBuffer;

/**
 * Big-endian conversion of ints (4 bytes) and longs (8 bytes).
 */
public class ByteCodecs {

	public static byte[] encodeInt(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	public static int decodeInt(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getInt();
	}

	public static byte[] encodeLong(long value) {
		return ByteBuffer.allocate(8).putLong(value).array();
	}

	public static long decodeLong(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getLong();
	}
}
