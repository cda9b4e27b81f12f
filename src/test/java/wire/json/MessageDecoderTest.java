/*
 * Checks that MessageDecoder reads back what ProtoWriter writes, both field by field and as packed
 * repeated lists. It also checks that ProtoCodec turns named JSON messages into bytes and back,
 * rejecting bad input with AppException. The codec takes an encode schema and a decode schema
 * through setSources. The last test supplies its own encoder and decoder to check that the string
 * form carries arbitrary bytes.
 */
package wire.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.error.AppException;

@RunWith(RobolectricTestRunner.class)
public class MessageDecoderTest {

    private static ByteBuffer input(ProtoWriter out) {
        // Little-endian order matches how ProtoWriter writes doubles and floats, which the decoder
        // reads from this buffer.
        return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void readsBackEachScalarTypeAsTheEncoderWritesIt() throws Exception {
        ProtoWriter out = new ProtoWriter();
        out.writeInt32(-5);
        out.writeInt32(Integer.MAX_VALUE);
        out.writeSInt32(-7);
        out.writeSInt32(3);
        out.writeDouble(2.5);
        out.writeFloat(-0.75f);
        ByteBuffer in = input(out);
        // An empty schema is enough here, because scalar types need no message definitions.
        MessageDecoder decoder = new MessageDecoder(new JSONObject());
        JSONObject schema = new JSONObject();

        assertEquals(-5, decoder.decodeField(in, "int32", schema));
        assertEquals(Integer.MAX_VALUE, decoder.decodeField(in, "int32", schema));
        assertEquals(-7, decoder.decodeField(in, "sInt32", schema));
        // An enum is read as a plain varint, so 3 comes back as 3.
        assertEquals(3, decoder.decodeField(in, "enum", schema));
        assertEquals(2.5, decoder.decodeField(in, "double", schema));
        assertEquals(-0.75f, decoder.decodeField(in, "float", schema));
        // All six calls share one buffer, and each consumes its value, so nothing is left
        // afterwards.
        assertEquals(0, in.remaining());
    }

    @Test
    public void packedRepeatedFieldReadsCountThenValues() throws Exception {
        ProtoWriter out = new ProtoWriter();
        // The first varint is the element count, 3, and it is followed by that many zigzag values.
        out.writeInt32(3);
        out.writeSInt32(-1);
        out.writeSInt32(0);
        out.writeSInt32(64);
        JSONArray arr = new JSONArray();

        new MessageDecoder().decodeRepeated(input(out), arr, "sint32", new JSONObject());

        assertEquals("[-1,0,64]", arr.toString());
    }

    @Test
    public void emptyMessageRoundTripsThroughProtoCodec() throws Exception {
        JSONObject schema = new JSONObject().put("area.ping", new JSONObject());
        ProtoCodec codec = new ProtoCodec();
        codec.setSources(schema, schema);

        byte[] data = codec.encode("area.ping", "{}");

        // An empty message encodes to zero bytes and decodes back to {}.
        assertEquals(0, data.length);
        assertEquals("{}", codec.decode("area.ping", data));
    }

    @Test
    public void encodeAndDecodeRejectMissingNameDataOrSchema() {
        ProtoCodec codec = new ProtoCodec();
        codec.setSources(new JSONObject(), new JSONObject());

        // The failing cases, in order: an empty name, empty data, a name absent from the encode
        // schema, a null name, and a name absent from the decode schema.
        assertThrows(AppException.class, () -> codec.encode("", "{}"));
        assertThrows(AppException.class, () -> codec.encode("area.ping", ""));
        assertThrows(AppException.class, () -> codec.encode("area.ping", "{}"));
        assertThrows(AppException.class, () -> codec.decode(null, new byte[0]));
        assertThrows(AppException.class, () -> codec.decode("area.ping", new byte[0]));
    }

    @Test
    public void decodeOfDataEndingInsideAVarintFails() throws Exception {
        ProtoCodec codec = new ProtoCodec();
        codec.setSources(new JSONObject(), new JSONObject().put("area.ping", new JSONObject()));

        // 0x80 has its continuation bit set and no byte follows, so the varint never ends.
        assertThrows(AppException.class, () -> codec.decode("area.ping", new byte[]{(byte) 0x80}));
    }

    @Test
    public void binaryMessageRoundTripsThroughItsString() throws Exception {
        byte[] bytes = {(byte) 0xFF, (byte) 0x80, 0x41, (byte) 0xC3};
        ProtoCodec codec = new ProtoCodec(new MessageEncoder() {
            @Override
            public byte[] encode(String messageName, String jsonStr) {
                return bytes;
            }
        }, new MessageDecoder() {
            @Override
            public String decode(String messageName, byte[] data) {
                return Arrays.toString(data);
            }
        });

        // encodeToString must keep bytes that are not valid UTF-8, such as 0xFF and 0x80, so that
        // decodeFromString hands the same array to the decoder.
        assertEquals(Arrays.toString(bytes), codec.decodeFromString("m", codec.encodeToString("m", "{}")));
    }
}
