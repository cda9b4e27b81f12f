package message;

import json.JsonField;

public class Envelope<T> {
  @JsonField("")
  public String type;

  @JsonField("")
  public String requestId;

  @JsonField("")
  public T data;
}
