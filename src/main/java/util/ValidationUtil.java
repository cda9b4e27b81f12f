/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package util;

public class ValidationUtil {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
