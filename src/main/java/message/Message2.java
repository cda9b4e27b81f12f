/*
 * Plain message with a type string and a raw body string.
 */
package message;

public class Message2 {
  public String type;
  public String body;
}
