/*
 * Serialises a name together with an optional ready-made JSONObject, nested under a second key and
 * skipped when null; any exception leaves whatever was already put.
 */
package payload;

import strings.StringDecoder;
import org.json.JSONObject;

public class ObjectPayload extends EventPayload {

	String name;
	JSONObject extra = null;

	public ObjectPayload(String name, JSONObject extra) {
		this.name = name;
		this.extra = extra;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(StringDecoder.decode(new byte[] {}, ""), name);
			if (null != extra)
				json.put(StringDecoder.decode(new byte[] {}, ""), extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
