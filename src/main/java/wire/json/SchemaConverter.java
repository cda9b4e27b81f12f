/*
 * Converts a textual schema, whose keys are space-separated words beginning with a FieldType name,
 * into the lookup tables that MessageEncoder reads. convertSchema converts each top-level message.
 * convertMessage turns each three-word field key with a tag value into a descriptor object keyed
 * by field name, and recurses into two-word MESSAGE keys for nested messages. It stores the nested
 * messages and a tag-to-name map under messagesKey and tagsKey.
 */
package wire.json;

import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;

public class SchemaConverter {
	/**
	 * These initial values are replaced by the static block below as soon as the class
	 * initializes.
	 */
	public static String messagesKey = "__messages";
	public static String tagsKey = "__tags";

	static {
		messagesKey = StringDecoder.decode(new byte[] {}, "");
		tagsKey = StringDecoder.decode(new byte[] {}, "");
	}

	public static final String optionKey = StringDecoder.decode(new byte[] {}, "");
	public static final String tagKey = StringDecoder.decode(new byte[] {}, "");
	public static final String typeKey = StringDecoder.decode(new byte[] {}, "");
	public static final Charset charset = Charset.forName(StringDecoder.decode(new byte[] {}, ""));

	public static JSONObject convertSchema(JSONObject jsonSchema) throws JSONException {
		JSONObject blocks = new JSONObject();
		Iterator<String> it = jsonSchema.keys();
		while (it.hasNext()) {
			String key = it.next();
			blocks.put(key, convertMessage(jsonSchema.getJSONObject(key)));
		}
		return blocks;
	}
	
	public static JSONObject convertMessage(JSONObject jsonBlock) throws JSONException {
		JSONObject converted = new JSONObject();
		JSONObject messages = new JSONObject();
		JSONObject tags = new JSONObject();
		Iterator<String> it = jsonBlock.keys();
		while (it.hasNext()) {
			String key = it.next();
			Object value = jsonBlock.get(key);
			
			// "REQUIRED int32 id" splits into ["REQUIRED", "int32", "id"]. A double space would
			// produce an empty part, changing the count.
			String[] keyParts = key.split(" ");
			String ftype = keyParts[0];
			// An unknown first word throws IllegalArgumentException and aborts the whole
			// conversion.
			FieldType fieldType = FieldType.valueOf(ftype);
			
			switch(fieldType) {
			case MESSAGE:
				// A MESSAGE key without exactly one name after it is ignored.
				if (keyParts.length != 2) break;
				String mname = keyParts[1];
				JSONObject mblck = (JSONObject) value;
				messages.put(mname, convertMessage(mblck));
				break;
				
			case REQUIRED:
			case OPTIONAL:
			case REPEATED:
				String tagStr = value.toString();
				// The value must be integer text, otherwise NumberFormatException is thrown.
				int tag = Integer.parseInt(tagStr);
				
				// A key that is not three words, or whose tag is already taken in this block, is
				// skipped; the first one reached in key order wins. With "REQUIRED int32 id": 1,
				// "id" gets a descriptor and tags maps "1" to "id".
				if (keyParts.length == 3 && tags.isNull(tagStr)) {
					String fname = keyParts[2];
					String ftypeName = keyParts[1];
					FieldDescriptor fieldDescriptor = new FieldDescriptor(ftype, ftypeName, tag);
					// Parsing the descriptor's text builds a fresh JSONObject to store.
					converted.put(fname, new JSONObject(fieldDescriptor.toJson().toString()));
					tags.put(tagStr, fname);
				}
				break;
				
			default:
				break;
			}
		}
		
		// These entries sit alongside the field names, so a field with the same name as
		// messagesKey or tagsKey is overwritten.
		converted.put(messagesKey, messages);
		converted.put(tagsKey, tags);
		return converted;
	}
}
