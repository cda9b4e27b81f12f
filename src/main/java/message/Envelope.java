/*
 * Message wrapper pairing a type and request id with typed data.
 */
package message;

import annotations.FieldAlias;

public class Envelope<T> {
  @FieldAlias("")
  public String type;

  @FieldAlias("")
  public String requestId;

  @FieldAlias("")
  public T data;
}
