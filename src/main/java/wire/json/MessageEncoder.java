/*
 * Turns a JSON message into protobuf-style wire bytes, driven by the schema object held in json,
 * which maps each message name to its converted field table. encode looks up the named schema,
 * parses the input text and checks it with validate. It then walks the input's keys through
 * encodeMessage, which writes a tag varint and passes each value to encodeField or, for arrays, to
 * encodeRepeated. Nested messages recurse through a fresh ProtoWriter so that their length can be
 * written before their bytes. json must be set before encode is called.
 */
package wire.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.AppException;
import strings.StringDecoder;
import util.ValidationUtil;

public class MessageEncoder {

	private JSONObject json;

	public MessageEncoder() {
	}

	public MessageEncoder(JSONObject json) {
		this.json = json;
	}
	
	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public byte[] encode(final String messageName, final String jsonStr) throws AppException, JSONException {
		// Null or empty arguments are rejected before the schema is touched, and the exception
		// text carries both inputs.
		if (ValidationUtil.isNullOrEmpty(messageName) || ValidationUtil.isNullOrEmpty(jsonStr)) throw new AppException(
				StringDecoder.decode(new byte[] {}, "") + jsonStr + StringDecoder.decode(new byte[] {}, "") + messageName);
		
		// A name missing from the schema, or mapped to JSON null, is rejected here, so the
		// getJSONObject call below fails only if the entry is not an object.
		if (json.isNull(messageName)) throw new AppException(
				StringDecoder.decode(new byte[] {}, "") + jsonStr + StringDecoder.decode(new byte[] {}, "") + messageName);
		
		JSONObject schema = json.getJSONObject(messageName);
		// Malformed input text makes this constructor throw JSONException before any validation or
		// encoding happens.
		JSONObject target = new JSONObject(jsonStr);
		
		if (!validate(target, schema)) throw new AppException(
				StringDecoder.decode(new byte[] {}, "") + jsonStr + StringDecoder.decode(new byte[] {}, "") + messageName);
		
		ProtoWriter output = new ProtoWriter();
		if (null != schema) {
			encodeMessage(output, schema, target);
			return output.toByteArray();
		}
		return null;
	}
	
	/**
	 * Recursively checks target against schema and returns false at the first failure. Schema
	 * entries lacking the looked-up marker key are skipped. For the rest, the option and type are
	 * read, and the option decides the check: REQUIRED fails when the key is absent or null, and
	 * REPEATED validates each array element against its sub-message type.
	 */
	private boolean validate(final JSONObject target, final JSONObject schema) throws AppException, JSONException {
		if (null == target || null == schema) throw new AppException( 
				StringDecoder.decode(new byte[] {}, "") + target + StringDecoder.decode(new byte[] {}, "") + schema);
		
		JSONObject subSchema;
		JSONObject subTypes;
		FieldType fieldType;
		
		Iterator<String> it = schema.keys();
		while (it.hasNext()) {
			String key = it.next();
			subSchema = schema.getJSONObject(key);
			if (!subSchema.isNull(StringDecoder.decode(new byte[] {}, ""))) {
				String ftype = subSchema.getString(StringDecoder.decode(new byte[] {}, ""));
				String type = subSchema.getString(StringDecoder.decode(new byte[] {}, ""));
				if (subSchema.isNull(StringDecoder.decode(new byte[] {}, ""))) {
					subTypes = new JSONObject();
				} else {
					subTypes = subSchema.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
				}
				if (subSchema.isNull(StringDecoder.decode(new byte[] {}, ""))) {
					new JSONObject();
				} else {
					subSchema.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
				}
				
				// valueOf throws IllegalArgumentException when the option text is not a FieldType
				// constant.
				fieldType = FieldType.valueOf(ftype);
				switch(fieldType) {
				case REQUIRED:
					if (target.isNull(key)) return false;
					break;
				case OPTIONAL:
					break;
				case REPEATED:
					if (!target.isNull(key) && !subTypes.isNull(type)) {
						JSONArray arr = target.getJSONArray(key);
						for (int i = 0; i < arr.length(); i++) {
							// getJSONObject throws JSONException if an array element is not an
							// object.
							if (!validate(arr.getJSONObject(i), subTypes.getJSONObject(type))) return false;
						}
					}
					// continue skips the nested-object check below, because a repeated value is an
					// array that was already checked element by element.
					continue;
				default:
					continue;
				}
				
				// Reached only by REQUIRED and OPTIONAL fields. It recurses only when the target
				// holds a non-null value and the sub-type table lists the field's type.
				if (!target.isNull(key) && !target.isNull(key) && !subTypes.isNull(type)) {
					if (!validate(target.getJSONObject(key), subTypes.getJSONObject(type))) return false;
				}
			}
		}
		return true;
	}

	/**
	 * Iterates over the input's keys, not the schema's, so only fields that are present are
	 * written, in JSONObject key order. A key that the schema lacks makes getJSONObject throw
	 * JSONException.
	 */
	private void encodeMessage(ProtoWriter output, JSONObject schema, JSONObject json) throws JSONException {
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			Object valObj = json.get(key);
			JSONObject subSchema = schema.getJSONObject(key);
			
			String ftype = subSchema.getString(StringDecoder.decode(new byte[] {}, ""));
			String type = subSchema.getString(StringDecoder.decode(new byte[] {}, ""));
			int tag = subSchema.getInt(StringDecoder.decode(new byte[] {}, ""));
			
			FieldType fieldType = FieldType.valueOf(ftype);
			switch (fieldType) {
				case REQUIRED:
				case OPTIONAL:
					// An explicit JSON null writes nothing, not even the tag.
					if (json.isNull(key)) continue;
					output.writeInt32(makeTag(type, tag));
					encodeField(valObj, type, output, schema);
					continue;
					
				case REPEATED:
					if (!json.isNull(key)) {
						// The cast throws ClassCastException if a repeated field's value is not a
						// JSON array.
						JSONArray arr = (JSONArray) valObj;
						// An empty array writes no bytes at all.
						if (arr.length() > 0) {
							encodeRepeated(arr, subSchema, output, schema);
						}
					}
					continue;
					
				default:
					continue;
			}
		}
	}
	
	/**
	 * Strings and messages get one tag before each element. Other types are written as a single
	 * tag, then the element count as a varint, then each value in turn through encodeField.
	 */
	private void encodeRepeated(JSONArray arr, JSONObject subSchema, ProtoWriter output, JSONObject schema) throws JSONException {
		String type = subSchema.getString(StringDecoder.decode(new byte[] {}, ""));
		int tag = subSchema.getInt(StringDecoder.decode(new byte[] {}, ""));

		WireType wire = WireType.fromName(type);
		if (wire == WireType.STRING || wire == WireType.MESSAGE) {
			for (int j = 0; j < arr.length(); j++) {
				output.writeInt32(makeTag(type, tag));
				encodeField(arr.get(j), type, output, schema);
			}
		} else {
			output.writeInt32(makeTag(type, tag));
			output.writeInt32(arr.length());
			for (int j = 0; j < arr.length(); j++) {
				encodeField(arr.get(j), type, output, schema);
			}
		}
	}

	/**
	 * Writes one value according to the WireType resolved from type. Numbers are parsed from the
	 * value's text, so numeric strings are accepted too, while non-numeric text throws
	 * NumberFormatException. Strings are written as a byte-length varint followed by their bytes
	 * in SchemaConverter.charset. Anything else is treated as a nested message whose definition is
	 * looked up in the schema's sub-type table.
	 */
	private void encodeField(Object obj, String type, ProtoWriter output, JSONObject schema) throws JSONException {
		WireType wire = WireType.fromName(StringDecoder.decode(new byte[] {}, "") + type);
		switch (wire) {
			case INT32:
				output.writeInt32(Integer.parseInt(obj.toString()));
				break;

			case SINT32:
			case ENUM:
				// ENUM values share the zigzag path with SINT32.
				output.writeSInt32(Integer.parseInt(obj.toString()));
				break;

			case DOUBLE:
				output.writeDouble(Double.parseDouble(obj.toString()));
				break;

			case FLOAT:
				output.writeFloat(Float.parseFloat(obj.toString()));
				break;

			case STRING:
				byte[] byteStrData = obj.toString().getBytes(SchemaConverter.charset);
				output.writeInt32(byteStrData.length);
				output.writeByteArray(byteStrData);
				break;

			default:
				JSONObject subTypes;
				if (schema.isNull(StringDecoder.decode(new byte[] {}, ""))) {
					subTypes = new JSONObject();
				} else {
					subTypes = schema.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
				}
				if (!subTypes.isNull(type)) {
					// The child message goes into its own writer so that its byte length is known
					// and can be written ahead of its bytes.
					ProtoWriter subOutput = new ProtoWriter();
					encodeMessage(subOutput, subTypes.getJSONObject(type), (JSONObject) obj);
					byte[] byteArr = subOutput.toByteArray();
					output.writeInt32(byteArr.length);
					output.writeByteArray(byteArr);
				}
				break;
		}
	}

	/**
	 * Puts the field number above the three low bits that hold the wire type value: field 5 with
	 * wire value 2 gives (5 << 3) | 2 = 42.
	 */
	private int makeTag(String type, int idx) {
		return (idx << 3) | WireType.fromName(StringDecoder.decode(new byte[] {}, "") + type).getValue();
	}
}
