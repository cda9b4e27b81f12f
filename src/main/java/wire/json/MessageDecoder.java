/*
 * decode checks its input, then decodeMessage reads tag after tag up to an end position. It looks
 * up each tag's field name and type in the schema and hands the value to decodeField, or to
 * decodeRepeated for repeated fields. decodeField reads varints, zigzag ints, little-endian floats
 * and doubles, and length-prefixed strings, and recurses with a new end for nested messages. A
 * read past the data becomes an AppException.
 */
package wire.json;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.AppException;
import util.ValidationUtil;

/**
 * The inverse of MessageEncoder: reads the bytes it writes back into JSON, by the same schema
 * (the form SchemaConverter gives).
 */
public class MessageDecoder {

	/**
	 * Schema root with one entry per message name; while it is null, decode refuses.
	 */
	private JSONObject json;

	public MessageDecoder() {
	}

	public MessageDecoder(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public String decode(final String messageName, final byte[] data) throws AppException, JSONException {
		if (ValidationUtil.isNullOrEmpty(messageName) || null == data) throw new AppException(
				"nothing to decode for message " + messageName);

		if (null == json || json.isNull(messageName)) throw new AppException(
				"no schema for message " + messageName);

		// Little-endian order affects only the fixed-width getDouble and getFloat reads; varints
		// are read byte by byte.
		ByteBuffer input = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		try {
			// The whole array is one message, so its end is data.length.
			return decodeMessage(input, json.getJSONObject(messageName), data.length).toString();
		} catch (BufferUnderflowException e) {
			throw new AppException("data of message " + messageName + " ends early", e);
		}
	}

	private JSONObject decodeMessage(ByteBuffer input, JSONObject schema, int end) throws JSONException {
		JSONObject message = new JSONObject();
		while (input.position() < end) {
			// Dropping the three wire-type bits turns key byte 0x0A (10) into tag 1.
			int tag = readRawVarint32(input) >>> 3;
			// A tag missing from the schema's tag map makes getString throw JSONException.
			String key = schema.getJSONObject(SchemaConverter.tagsKey).getString(String.valueOf(tag));
			JSONObject subSchema = schema.getJSONObject(key);
			String type = subSchema.getString(SchemaConverter.typeKey);

			FieldType fieldType = FieldType.valueOf(subSchema.getString(SchemaConverter.optionKey));
			switch (fieldType) {
				case REQUIRED:
				case OPTIONAL:
					message.put(key, decodeField(input, type, schema));
					continue;

				case REPEATED:
					// Values under the same key keep appending to one array.
					JSONArray arr = message.optJSONArray(key);
					if (arr == null) {
						arr = new JSONArray();
						message.put(key, arr);
					}
					decodeRepeated(input, arr, type, schema);
					continue;

				default:
					continue;
			}
		}
		return message;
	}

	// strings and sub-messages come one tag each; other types as one tag, a count, then the values
	void decodeRepeated(ByteBuffer input, JSONArray arr, String type, JSONObject schema) throws JSONException {
		WireType wire = WireType.fromName(type);
		if (wire == WireType.STRING || wire == WireType.MESSAGE) {
			arr.put(decodeField(input, type, schema));
		} else {
			int count = readRawVarint32(input);
			for (int j = 0; j < count; j++) {
				arr.put(decodeField(input, type, schema));
			}
		}
	}

	Object decodeField(ByteBuffer input, String type, JSONObject schema) throws JSONException {
		switch (WireType.fromName(type)) {
			case INT32:
				// The value is read as 64 bits and truncated, so a ten-byte varint for a negative
				// value comes back as that int.
				return (int) readRawVarint64(input);

			case SINT32:
			case ENUM:
				int n = readRawVarint32(input);
				// Zigzag decoding: 3 gives -2 and 4 gives 2.
				return (n >>> 1) ^ -(n & 1);

			case DOUBLE:
				return input.getDouble();

			case FLOAT:
				return input.getFloat();

			case STRING:
				// A varint byte count comes first, then the bytes, decoded with
				// SchemaConverter.charset.
				byte[] byteStrData = new byte[readRawVarint32(input)];
				input.get(byteStrData);
				return new String(byteStrData, SchemaConverter.charset);

			default:
				JSONObject subTypes;
				// Sub-message schemas sit under messagesKey of the enclosing schema.
				if (schema.isNull(SchemaConverter.messagesKey)) {
					subTypes = new JSONObject();
				} else {
					subTypes = schema.getJSONObject(SchemaConverter.messagesKey);
				}
				// the encoder writes no value for a message its schema lacks
				if (subTypes.isNull(type)) return JSONObject.NULL;
				int length = readRawVarint32(input);
				// The nested message ends length bytes past here, so the recursion stops at its
				// own boundary.
				return decodeMessage(input, subTypes.getJSONObject(type), input.position() + length);
		}
	}

	private static int readRawVarint32(ByteBuffer input) {
		return (int) readRawVarint64(input);
	}

	private static long readRawVarint64(ByteBuffer input) {
		long result = 0;
		// Seven bits per byte, low group first, until a byte with the high bit clear: 0xAC 0x02
		// gives 44 + 2×128 = 300.
		for (int shift = 0; ; shift += 7) {
			byte b = input.get();
			result |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return result;
		}
	}
}
