/*
 * Turns messages to and from a compact byte layout and back into Packet objects. encode first sums
 * the exact output size, then fills one array in a fixed order: a type byte, a varint id for
 * request and response, a value part for request, notify and push, and the body. decode reads the
 * same fields in the same order and keeps whatever follows as the body. The type-dependent layout
 * is decided by usesExtendedId and hasValuePart, so encode and decode must keep using both the
 * same way. Text is converted with WireUtil's UTF-8 helpers.
 */
package app.protocol;

import app.error.AppException;
import strings.StringDecoder;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 消息编解码：类型字节、可选的变长 id、可选的字符串段与消息体
 */
public class PacketCodec {

    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int MAX_VARINT_BYTES = 5;

    public static final int MODE_SHORT = 1;
    public static final int MAX_UNSIGNED_SHORT = 0xFFFF;

    public static final int TYPE_MASK = 0x07;
    public static final int FLAG_ON = 0x01;

    /**
     * Only these four message types pass encodeType, and all fit in the three bits that TYPE_MASK
     * keeps on decode.
     */
    public static final int MSG_REQUEST = 0;
    public static final int MSG_NOTIFY = 1;
    public static final int MSG_RESPONSE = 2;
    public static final int MSG_PUSH = 3;
    public static final String DECODED_TEXT = StringDecoder.decode(new byte[]{}, "");

    /**
     * Mutable holder for one decoded or to-be-encoded message; decode never sets json, so it stays
     * null until setJson is called.
     */
    public static class Packet {
        int id;
        int type;
        int payloadKind;
        String text;
        byte[] body;
        JSONObject json;

        public Packet(int id, int type, int payloadKind, String text, byte[] body) {
            this.id = id;
            this.type = type;
            this.payloadKind = payloadKind;
            this.text = text;
            this.body = body;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPayloadKind() {
            return payloadKind;
        }

        public void setPayloadKind(int payloadKind) {
            this.payloadKind = payloadKind;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public byte[] getBody() {
            return body;
        }

        public void setBody(byte[] body) {
            this.body = body;
        }

        public JSONObject getJson() {
            return json;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(id)
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(type)
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(payloadKind)
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(text)
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(Arrays.toString(body))
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(json != null ? json.toString() : "")
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .toString();
        }

        /**
         * Concatenates payloadKind and text between fixed decoded pieces, leaving json out; a null
         * text is appended as "null".
         */
        public String toKey() {
            return new StringBuilder()
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(payloadKind)
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(text).toString();
        }

        /**
         * Same as toKey plus the JSON text, or nothing when json is null, so packets that differ
         * only in json give different keys.
         */
        public String toFullKey() {
            return new StringBuilder()
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(payloadKind)
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(text)
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(json != null ? json.toString() : "")
                    .toString();
        }
    }

    /**
     * Counts 7-bit groups, matching the bytes writeVarint emits, e.g. 300 becomes 2 after one
     * shift and 0 after a second, so the result is 2; 0 still counts as one byte.
     */
    public static int varintLength(int value) {
        int len = 0;
        do {
            ++len;
            value >>= 7;
        } while (value > 0);
        return len;
    }
    /**
     * Only request and response carry an id; notify and push start their value part right after
     * the type byte.
     */
    public static boolean usesExtendedId(int type) {
        return type == MSG_REQUEST || type == MSG_RESPONSE;
    }

    /**
     * Response carries no value part, so after its id everything is body.
     */
    public static boolean hasValuePart(int type) {
        return type == MSG_REQUEST || type == MSG_NOTIFY || type == MSG_PUSH;
    }

    // 每字节低 7 位为数据，最高位表示后面还有字节
    public static int writeVarint(int value, byte[] data, int next) {
        int octet;
        do {
            // Worked case: 300 gives 300 % 128 = 44 with 2 left, so 44 + 128 = 0xAC is written,
            // then 0x02 with nothing left, and the returned index points past both.
            octet = value % 128;
            value = (int) Math.floor(value / 128);
            if (value != 0)
                octet = octet + 128;
            data[next++] = (byte) octet;
        } while (value != 0);
        return next;
    }

    public static void copyInts(int[] dst, int dpos, int[] src, int spos, int length) {
        for (int i = 0; i < length; i++)
            dst[dpos++] = src[spos++];
    }

    public static void copyBytes(byte[] dst, int dpos, byte[] src, int spos, int length) {
        for (int i = 0; i < length; i++)
            dst[dpos++] = src[spos++];
    }

    /**
     * Writes a single byte and returns the next free index, like the other write helpers, so calls
     * can be chained.
     */
    public static int encodeType(int type, int payloadKind, byte[] data, int next) throws AppException {
        if (type != MSG_REQUEST &&
            type != MSG_NOTIFY &&
            type != MSG_RESPONSE &&
            type != MSG_PUSH) {
            throw new AppException(StringDecoder.decode(new byte[]{}, "") + type);
        }
        // Type goes into bits 1 and up and the payload flag into bit 0, e.g. MSG_PUSH (3) with a
        // nonzero payloadKind packs to 0b111 = 7.
        int packed = (type << 1) | (payloadKind != 0 ? FLAG_ON : 0);
        data[next++] = (byte) packed;
        return next;
    }

    /**
     * With a nonzero payloadKind the value is a 4-byte int written as two big-endian bytes;
     * otherwise it is one length byte followed by the raw bytes, or a single zero byte when there
     * is no text.
     */
    public static int writeValue(int payloadKind, byte[] valuePart, byte[] data, int next) throws AppException {
        if (payloadKind != 0) {
            // encode always fills a 4-byte buffer here, so any other size means the caller built
            // valuePart differently.
            if (valuePart.length != Integer.BYTES) {
                throw new AppException(StringDecoder.decode(new byte[]{}, ""));
            }
            int value = ByteBuffer.wrap(valuePart).getInt();
            // Only two bytes are written, so a value above 65535 cannot be represented and is
            // rejected instead of being cut short.
            if (value > MAX_UNSIGNED_SHORT) {
                throw new AppException(StringDecoder.decode(new byte[]{}, ""));
            }
            data[next++] = (byte) (value >> 8);
            data[next++] = (byte) value;
        } else {
            if (valuePart != null) {
                data[next++] = (byte) valuePart.length;
                copyBytes(data, next, valuePart, 0, valuePart.length);
                next += valuePart.length;
            } else {
                data[next++] = (byte) 0;
            }
        }
        return next;
    }

    public static int writeBytes(byte[] source, byte[] data, int next) {
        copyBytes(data, next, source, 0, source.length);
        return next + source.length;
    }

    /**
     * The array is sized exactly, so each length added here must match what the matching writer
     * emits. Example: request, id 300, payloadKind 0, text "ab", 3-byte body gives 1 + 2 + 1 + 2 +
     * 3 = 9 bytes.
     */
    public static byte[] encode(int id, int type, int payloadKind, String text, byte[] body) throws AppException {
        byte[] valuePart = null;
        int dataLength = 1;
        if (usesExtendedId(type)) {
            dataLength += varintLength(id);
        }
        if (hasValuePart(type)) {
            if (payloadKind != 0) {
                valuePart = new byte[Integer.BYTES];
                try {
                    // In numeric mode the text must parse as a decimal int, e.g. "513" is written
                    // as 0x02 0x01; anything else is reported as an AppException carrying the
                    // parse error.
                    ByteBuffer.wrap(valuePart).putInt(Integer.parseInt(text));
                } catch (NumberFormatException e) {
                    throw new AppException(StringDecoder.decode(new byte[]{}, ""), e);
                }
                dataLength += 2;
            } else {
                dataLength += 1;
                if (text != null) {
                    valuePart = WireUtil.encodeUtf8(text);
                    // MAX_UNSIGNED_SHORT / 256 is 255, the largest length the single prefix byte
                    // can hold.
                    if (valuePart.length > MAX_UNSIGNED_SHORT / 256) {
                        throw new AppException(StringDecoder.decode(new byte[]{}, ""));
                    }
                    dataLength += valuePart.length;
                }
            }
        }
        if (body != null) {
            dataLength += body.length;
        }
        byte[] data = new byte[dataLength];
        int next = 0;
        // The write order here must match the read order in decode.
        next = encodeType(type, payloadKind, data, next);
        if (usesExtendedId(type)) {
            next = writeVarint(id, data, next);
        }
        if (hasValuePart(type)) {
            next = writeValue(payloadKind, valuePart, data, next);
        }
        if (body != null) {
            next = writeBytes(body, data, next);
        }

        return data;
    }

    /**
     * Reads the first byte for the flag and type, then the id and value part only when the type
     * has them, and returns the remaining bytes as the body.
     */
    public static Packet decode(byte[] data) {
        byte[] current = Arrays.copyOf(data, data.length);
        int total = current.length;
        int byte0 = current[0] & 0xFF;
        int payloadKind = byte0 & FLAG_ON;
        // Reverses the packing in encodeType, so byte 7 gives flag 1 and type 3.
        int type = (byte0 >> 1) & TYPE_MASK;
        int id = 0;
        int next = 1;

        if (usesExtendedId(type)) {
            // Adds each 7-bit group times 128^i until a byte without the high bit appears, e.g.
            // 0xAC 0x02 gives 44 + 2 * 128 = 300.
            for (int i = 0; ; i++) {
                int octet = current[next] & 255;
                id += (octet & 0x7F) * Math.pow(2, i * 7);
                next += 1;
                if (octet < 128) break;
            }
        }

        String text = null;
        if (hasValuePart(type)) {
            int len;
            if (payloadKind != 0) {
                len = ((0xFF & current[next]) << 8) |
                        ((0xFF & current[next + 1]));
                // A numeric value comes back as its decimal text, so "513" round-trips but "0513"
                // returns as "513".
                text = "" + len;
                next += 2;
            } else {
                len = current[next] & 0xFF;
                next += 1;
                // The declared text length is checked against the bytes left, so a short buffer
                // raises IllegalArgumentException instead of reading past the end.
                if (len > total - next) {
                    throw new IllegalArgumentException("text length " + len + " exceeds available " + (total - next));
                }
                if (len > 0) {
                    byte[] bytes = new byte[len];
                    copyBytes(bytes, 0, current, next, len);
                    text = WireUtil.decodeUtf8(bytes);
                } else {
                    // Zero length yields an empty string, so a null text given to encode comes
                    // back as ""; text is null only for types without a value part.
                    text = "";
                }
                next += len;
            }
        }
        // Everything after the value part is body, and it is an empty array rather than null when
        // nothing is left.
        byte[] body = new byte[total - next];
        copyBytes(body, 0, current, next, body.length);
        return new Packet(id, type, payloadKind, text, body);
    }

}
