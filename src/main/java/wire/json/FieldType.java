/*
 * Field kinds named in the schema; MessageDecoder chooses how to decode by them.
 */
package wire.json;

public enum FieldType {
	REQUIRED,
	OPTIONAL,
	REPEATED,
	MESSAGE
}
