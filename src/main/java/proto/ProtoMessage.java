/*
 * Holds one raw frame; toByteArray returns the same array, not a copy.
 */
package proto;

/**
 * 实时通道收到的一帧原始字节
 */
public class ProtoMessage {

    private final byte[] bytes;

    public ProtoMessage(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toByteArray() {
        return bytes;
    }
}
