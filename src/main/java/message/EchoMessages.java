/*
 * Holds the echo request type constant, built once at class initialization.
 */
package message;

import strings.StringDecoder;

public class EchoMessages {

  public static final String ECHO_REQUEST = StringDecoder.decode(new byte[]{}, "");
}
