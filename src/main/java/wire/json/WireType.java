package wire.json;

/**
 * Schema type names and their protobuf wire numbers (varint 0, 64-bit 1, length-delimited 2, 32-bit 5).
 */
public enum WireType {
	INT32(0),
	SINT32(0),
	ENUM(0),
	DOUBLE(1),
	FLOAT(5),
	STRING(2),
	MESSAGE(2);

	private final int value;

	WireType(int value) {
		this.value = value;
	}

	/**
	 * This is the protobuf wire number. MessageDecoder chooses by constant, not by this value.
	 */
	public int getValue() {
		return value;
	}

	// a name that is no scalar type names a sub-message
	public static WireType fromName(String name) {
		for (WireType type : values()) {
			// Matching ignores case, so "int32" gives INT32. A null name falls through to MESSAGE.
			if (type.name().equalsIgnoreCase(name)) return type;
		}
		return MESSAGE;
	}
}
