/*
 * Holds one ad event's session, type, id, name, currency and revenue, plus an optional ad unit,
 * placement, network and country, and flattens them into a single JSON object in toJson, with
 * every key produced by StringDecoder.decode.
 */
package payload;

import strings.StringDecoder;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPayload extends EventPayload {

	String sessionId;
	String type;
	String id;
	String name;
	String currency;
	double revenue;

	/**
	 * The six-argument constructor leaves these null, and org.json's put drops a key whose value
	 * is null, so in that case these four never appear in the JSON.
	 */
	String adUnit;
	String placement;
	String network;
	String country;

	public AdPayload(String sessionId, String type, String id, String name, String currency, double revenue) {
		this.sessionId = sessionId;
		this.type = type;
		this.id = id;
		this.name = name;
		this.currency = currency;
		this.revenue = revenue;
	}
	public AdPayload(String sessionId, String type, String id, String name, String currency, double revenue, String adUnit, String placement, String network, String country) {
		this.sessionId = sessionId;
		this.type = type;
		this.id = id;
		this.name = name;
		this.currency = currency;
		this.revenue = revenue;

		this.adUnit = adUnit;
		this.placement = placement;
		this.network = network;
		this.country = country;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(StringDecoder.decode(new byte[] {}, ""), sessionId);
			json.put(StringDecoder.decode(new byte[] {}, ""), type);
			json.put(StringDecoder.decode(new byte[] {}, ""), id);
			json.put(StringDecoder.decode(new byte[] {}, ""), name);
			json.put(StringDecoder.decode(new byte[] {}, ""), currency);
			json.put(StringDecoder.decode(new byte[] {}, ""), revenue);

			json.put(StringDecoder.decode(new byte[] {}, ""), adUnit);
			json.put(StringDecoder.decode(new byte[] {}, ""), placement);
			json.put(StringDecoder.decode(new byte[] {}, ""), network);
			json.put(StringDecoder.decode(new byte[] {}, ""), country);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
