/*
 * Has the same shape as the key-value payload: a name and a text value written as a flat JSON
 * object, with a JSONException logged and the partial object returned.
 */
package payload;

import strings.StringDecoder;
import org.json.JSONException;
import org.json.JSONObject;

public class TextPayload extends EventPayload {

	String name;
	String value;

	public TextPayload(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(StringDecoder.decode(new byte[] {}, ""), name);
			json.put(StringDecoder.decode(new byte[] {}, ""), value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
