/*
 * Facade that pairs a MessageEncoder with a MessageDecoder and forwards encode and decode calls to
 * them. The no-argument constructor leaves both null, so setSources must run before any call. The
 * string variants map bytes to text through ISO-8859-1.
 */
package wire.json;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.AppException;

public class ProtoCodec {

	private MessageEncoder encoder;
	private MessageDecoder decoder;
	
	public ProtoCodec() {
	}

	public ProtoCodec(MessageEncoder encoder, MessageDecoder decoder) {
		this.encoder = encoder;
		this.decoder = decoder;
	}
	
	/**
	 * Existing instances are kept and only their schema is replaced, so objects passed to the
	 * constructor stay in use.
	 */
	public void setSources(JSONObject encodingJson, JSONObject decodingJson) {
		if (null == encoder) encoder = new MessageEncoder(encodingJson);
		else encoder.setJson(encodingJson);
		
		if (null == decoder) decoder = new MessageDecoder(decodingJson);
		else decoder.setJson(decodingJson);
	}
	
	public byte[] encode(final String messageName, final String jsonStr) throws AppException, JSONException {
		return this.encoder.encode(messageName, jsonStr);
	}
	
	public String encodeToString(final String messageName, final String jsonStr) throws AppException, JSONException {
		byte[] bytes = this.encoder.encode(messageName, jsonStr);
		// ISO-8859-1 maps each byte 0–255 to exactly one char, so decodeFromString, which uses the
		// same charset, recovers the original bytes unchanged.
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}
	
	public String decode(final String messageName, final byte[] data) throws AppException, JSONException {
		return decoder.decode(messageName, data);
	}
	
	public String decodeFromString(final String messageName, final String str) throws AppException, JSONException {
		byte[] data = str.getBytes(StandardCharsets.ISO_8859_1);
		return decoder.decode(messageName, data);
	}
	
}
