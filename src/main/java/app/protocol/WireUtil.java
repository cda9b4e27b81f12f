/*
 * Holds the low-level helpers: a hand-written UTF-8 encoder and decoder that work one char at a
 * time, used by PacketCodec for text, and a frame format of a one-byte type and a 3-byte
 * big-endian length ahead of the body.
 */
package app.protocol;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class WireUtil {

    /**
     * Frame type values go into the first header byte; TYPE_PAYLOAD is another name for TYPE_DATA.
     */
    public static final int TYPE_HANDSHAKE = 1;
    public static final int TYPE_HEARTBEAT = 2;
    public static final int TYPE_CLOSE = 3;
    public static final int TYPE_DATA = 4;
    public static final int TYPE_PAYLOAD = TYPE_DATA;
    public static final int TYPE_ERROR = 5;

    /**
     * Each char becomes one to three bytes, so length * 3 is the largest possible output; the
     * buffer is trimmed to the bytes actually written.
     */
    public static byte[] encodeUtf8(String text) {
        byte[] result = new byte[text.length() * 3];
        int resultLength = 0;
        for (int i = 0; i < text.length(); i++) {
            int ch = text.charAt(i);
            int[] data;
            if (ch <= 127) {
                data = new int[]{ch};
            } else if (ch <= 2047) {
                // Example: 'é' (233) becomes 0xC0 | 3 = 0xC3 and 0x80 | 41 = 0xA9.
                data = new int[]{0xC0 | (ch >> 6), 0x80 | (ch & 0x3F)};
            } else {
                data = new int[]{
                        0xE0 | (ch >> 12),
                        0x80 | ((ch & 0xFC0) >> 6),
                        0x80 | (ch & 0x3F)
                };
            }
            for (int j = 0; j < data.length; j++) {
                result[resultLength++] = (byte) data[j];
            }
        }
        return Arrays.copyOfRange(result, 0, resultLength);
    }

    /**
     * The lead byte sets the width: below 0x80 one byte, below 0xE0 two, otherwise three;
     * continuation bytes add six bits each, so 0xC3 0xA9 gives (3 << 6) + 41 = 233.
     */
    public static String decodeUtf8(byte[] bytes) {
        int i = 0;
        int length = bytes.length;
        List<Integer> result = new LinkedList<Integer>();
        int ch;
        while (i < length) {
            int c = 0xFF & bytes[i];
            if (c < 0x80) {
                ch = c;
                i += 1;
            } else if (c < 0xE0) {
                ch = ((c & 0x3F) << 6) + (bytes[i + 1] & 0xFF & 0x3F);
                i += 2;
            } else {
                ch = ((c & 0x0F) << 12) +
                        ((bytes[i + 1] & 0xFF & 0x3F) << 6) +
                        (bytes[i + 2] & 0xFF & 0x3F);
                i += 3;
            }
            result.add(ch);
        }
        int[] data = new int[result.size()];
        for (int j = 0; j < result.size(); j++) {
            data[j] = result.get(j);
        }
        // The collected values are treated as code points, one per decoded sequence.
        return new String(data, 0, result.size());
    }

    /**
     * Plain pair of the frame type and its body as returned by parseFrame.
     */
    public static class Frame {
        int type;
        byte[] body;

        public Frame(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public byte[] getBody() {
            return body;
        }

        public void setBody(byte[] body) {
            this.body = body;
        }
    }

    // 帧头：1 字节类型 + 3 字节长度（大端），之后是消息体
    public static byte[] buildFrame(int type, byte[] body) {
        int bodyLen = body != null ? body.length : 0;
        int total = 4 + bodyLen;
        byte[] out = new byte[total];
        out[0] = (byte) type;
        // Body length 300 is written as 0x00 0x01 0x2C; with a null body the length is 0 and only
        // the 4 header bytes are produced.
        out[1] = (byte) (bodyLen >> 16);
        out[2] = (byte) (bodyLen >> 8);
        out[3] = (byte) bodyLen;
        if (body != null) {
            for (int i = 0; i < body.length; i++) {
                out[i + 4] = body[i];
            }
        }
        return out;
    }

    /**
     * Checks that the header is present and the declared length fits, then copies that many bytes
     * as the body, ignoring any bytes beyond it.
     */
    public static Frame parseFrame(byte[] frame) {
        byte[] data = Arrays.copyOf(frame, frame.length);
        if (data.length < 4) {
            throw new IllegalArgumentException("frame too short: " + data.length);
        }
        int type = data[0];
        // Reverses buildFrame's header, so 0x00 0x01 0x2C reads back as 300.
        int length = ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        if (length > data.length - 4) {
            throw new IllegalArgumentException("frame length " + length + " exceeds available " + (data.length - 4));
        }
        byte[] body;
        if (length > 0) {
            body = new byte[length];
        } else {
            body = new byte[0];
        }
        for (int i = 0; i < body.length; i++) {
            body[i] = data[i + 4];
        }
        return new Frame(type, body);
    }
}
