/*
 * Static int and long conversions to and from byte arrays, each one passing straight through to
 * ByteCodecs. The V2 methods make exactly the same calls as their unsuffixed counterparts, so
 * either form gives identical bytes and values and they can be swapped freely.
 */
package wire.json;

import util.ByteCodecs;

public class ByteCodec {
	
	public static byte[] intToBytes(int value) {
		return ByteCodecs.encodeInt(value);
	}

    public static int bytesToInt(byte[] bytes) {
    	return ByteCodecs.decodeInt(bytes);
	}
    
    public static byte[] intToBytesV2(int value) {
		return ByteCodecs.encodeInt(value);
	}

    public static int bytesToIntV2(byte[] bytes) {
    	return ByteCodecs.decodeInt(bytes);
	}

	public static byte[] longToBytes(long value) {
		return ByteCodecs.encodeLong(value);
    }

    public static long bytesToLong(byte[] bytes) {
    	return ByteCodecs.decodeLong(bytes);
    }
    
    public static byte[] longToBytesV2(long value) {
		return ByteCodecs.encodeLong(value);
    }

    public static long bytesToLongV2(byte[] bytes) {
    	return ByteCodecs.decodeLong(bytes);
    }
}
