package app.socket;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol {
    public static String clientName = "java-websocket";
    public static String clientVersion = "";
    public static String dataKey = "";
    public static String typeKey = "type";
    public static String versionKey = "version";
    public static String user = "user";

    // the decoded values replace the defaults above
    static {
        clientName = StringDecoder.decode(new byte[]{}, "");
        clientVersion = StringDecoder.decode(new byte[]{}, "");
        dataKey = StringDecoder.decode(new byte[]{}, "");
        typeKey = StringDecoder.decode(new byte[]{}, "");
        versionKey = StringDecoder.decode(new byte[]{}, "");
        user = StringDecoder.decode(new byte[]{}, "");
    }

    public static JSONObject buildHandshake() throws JSONException {
        JSONObject jsonData = new JSONObject();
        JSONObject clientJson = new JSONObject();
        clientJson.put(typeKey, clientName);
        clientJson.put(versionKey, clientVersion);
        JSONObject userJson = new JSONObject();
        jsonData.put(dataKey, clientJson);
        jsonData.put(user, userJson);
        return jsonData;
    }

    public static final String heartbeat = StringDecoder.decode(new byte[]{}, "");
    public static final String dict = StringDecoder.decode(new byte[]{}, "");
    public static final String protos = StringDecoder.decode(new byte[]{}, "");
    public static final String version = StringDecoder.decode(new byte[]{}, "");
    public static final String server = StringDecoder.decode(new byte[]{}, "");
    public static final String client = StringDecoder.decode(new byte[]{}, "");
    public static final int STATUS_ERROR = 500;
    public static final int STATUS_OK = 200;
    public static final int STATUS_NOT_IMPLEMENTED = 501;
    public static final String code = StringDecoder.decode(new byte[]{}, "");
}
