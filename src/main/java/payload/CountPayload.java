/*
 * Wraps a name and an integer count and serialises them as a two-key JSON object; a null name just
 * leaves its key out.
 */
package payload;

import strings.StringDecoder;
import org.json.JSONException;
import org.json.JSONObject;

public class CountPayload extends EventPayload {

	String name;
	int count;

	public CountPayload(String name, int count) {
		this.name = name;
		this.count = count;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(StringDecoder.decode(new byte[] {}, ""), name);
			json.put(StringDecoder.decode(new byte[] {}, ""), count);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
}
