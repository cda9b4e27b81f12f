/*
 * Serializable holder for a field's name, type and numeric tag, with a no-argument constructor and
 * setters so it can be filled bean-style. toJson copies the three values into a new JSONObject
 * under keys produced by StringDecoder. It prints and swallows any exception, so the result may
 * hold only the entries put before the failure.
 */
package wire.json;

import java.io.Serializable;

import org.json.JSONObject;

import strings.StringDecoder;

public class FieldDescriptor implements Serializable {
	private String name;
	private String type;
	private int tag;
	
	public FieldDescriptor() {
		
	}

	public FieldDescriptor(String name, String type, int tag) {
		this.name = name;
		this.type = type;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
	
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			result.put(StringDecoder.decode(new byte[] {}, ""), name);
			result.put(StringDecoder.decode(new byte[] {}, ""), type);
			result.put(StringDecoder.decode(new byte[] {}, ""), tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
