/*
 * Serializes accountId and accountToken into a JSON object string under two decoded keys. A
 * JSONException is swallowed, so the output can lack fields, and with org.json a null field leaves
 * its key out.
 */
package json;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;

public class AuthPayload {
    public String accountId;
    public String accountToken;

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), accountId);
            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), accountToken);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }
}
