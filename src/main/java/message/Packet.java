/*
 * Envelope with untyped data plus an extra raw body string.
 */
package message;

public class Packet extends Envelope<Object> {
  public String body;
}
