/*
 * Response model whose inherited data slot is typed as Payload, which carries a label, a version,
 * a token, settings and an optional extra config document that defaults to null.
 */
package game;

import app.api.ApiResponse;
import app.util.JsonUtils;
import app.data.response.ConfigWrapper;
import annotations.FieldAlias;
import strings.StringDecoder;

import org.json.JSONObject;

public class GameData extends ApiResponse<GameData.Payload> {

  public static class Payload {

    @FieldAlias("")
    public String label;

    @FieldAlias("")
    public long version;

    @FieldAlias("")
    public Token token;

    @FieldAlias("")
    public Settings settings;

    @FieldAlias("")
    public ConfigWrapper.ConfigDocument extra = null;
  }

  /**
   * Token and Settings are inner, non-static classes, so creating one needs an enclosing GameData
   * instance.
   */
  public class Token {
    @FieldAlias("")
    public String token;
  }

  public class Settings {

    @FieldAlias("")
    public boolean enabled = false;

    @FieldAlias("")
    public String name;

    @FieldAlias("")
    public String region;

    /**
     * Each field's current value is passed to JsonUtils as its fallback. A null src therefore
     * changes nothing, and an exception partway through is printed while fields read earlier stay
     * updated.
     */
    public void parseJson(Settings defVal, JSONObject src) {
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
