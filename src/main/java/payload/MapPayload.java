/*
 * Turns a name and an optional map into JSON, nesting the map's entries as a child object that is
 * left out when the map is null.
 */
package payload;

import strings.StringDecoder;
import java.util.Map;

import org.json.JSONObject;

public class MapPayload extends EventPayload {

	String name;
	Map<String, Object> values = null;

	public MapPayload(String name, Map<String, Object> extra) {
		this.name = name;
		this.values = extra;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(StringDecoder.decode(new byte[] {}, ""), name);
			if (null != values) {
				JSONObject extra = new JSONObject();
				for (Map.Entry<String, Object> e : values.entrySet()) {
					// Each entry is put on its own, so one rejected value is skipped while the
					// rest still go in.
					try {
						extra.put(e.getKey(), e.getValue());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				json.put(StringDecoder.decode(new byte[] {}, ""), extra);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
