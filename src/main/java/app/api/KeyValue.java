/*
 * Plain holder pairing one string key with one string value.
 */
package app.api;

public class KeyValue {
  public String key;
  public String value;
}
