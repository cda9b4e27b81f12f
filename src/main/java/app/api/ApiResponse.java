/*
 * Generic response wrapper holding a typed payload, timestamp and message.
 */
package app.api;

import annotations.FieldAlias;

public class ApiResponse<T> {
  @FieldAlias("")
  public T data;

  @FieldAlias("")
  public long timestamp;

  @FieldAlias("")
  public String message;
}
