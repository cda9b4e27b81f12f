/*
 * Common base that lets each event payload turn itself into JSON.
 */
package payload;

import org.json.JSONObject;

public abstract class EventPayload {
	public abstract JSONObject toJson();
}
