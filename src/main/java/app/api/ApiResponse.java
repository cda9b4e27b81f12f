package app.api;

import json.JsonField;

public class ApiResponse<T> {
  @JsonField("")
  public T data;

  @JsonField("")
  public long timestamp;

  @JsonField("")
  public String message;
}
