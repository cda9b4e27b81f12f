package game;

import app.api.ApiResponse;
import app.util.JsonUtils;
import config.ConfigWrapper;
import json.JsonField;
import strings.StringDecoder;

import org.json.JSONObject;

public class GameData extends ApiResponse<GameData.Payload> {

  public static class Payload {

    @JsonField("")
    public String label;

    @JsonField("")
    public long version;

    @JsonField("")
    public Token token;

    @JsonField("")
    public Settings2 settings;

    @JsonField("")
    public ConfigWrapper.ConfigDocument extra = null;
  }

  public class Token {
    @JsonField("")
    public String token;
  }

  public class Settings2 {

    @JsonField("")
    public boolean enabled = false;

    @JsonField("")
    public String name;

    @JsonField("")
    public String region;

    public void parseJson(Settings2 defVal, JSONObject src) {
      try {
        if (src != null) {
          enabled = JsonUtils.getBoolean(src, StringDecoder.decode(new byte[]{}, ""), enabled);
          region = JsonUtils.getString(src, StringDecoder.decode(new byte[]{}, ""), region);
          name = JsonUtils.getString(src, StringDecoder.decode(new byte[]{}, ""), name);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
