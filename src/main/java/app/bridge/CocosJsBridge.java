package app.bridge;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import jsbridge.AppContext;
import jsbridge.BaseAdListener;
import strings.StringDecoder;

public class CocosJsBridge extends BaseAdListener {

  private final String logTag = StringDecoder.decode(new byte[]{}, "");

  public CocosJsBridge() {
  }

  @Override
  protected boolean logMessage(String name, String args) {
    if (!AppContext.getInstance().initialized) {
      Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
      return false;
    }
    // the arguments escaped so that they stay one string literal of the script, whichever quote it uses
    String text = String.valueOf(args).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
      .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    // script that passes the event name and its arguments to the game side
    String script = StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") +
      text + StringDecoder.decode(new byte[]{}, "");
    if (AppContext.getInstance().activity instanceof CocosActivity) {
      CocosHelper.runOnGameThread(new Runnable() {
        @Override
        public void run() {
          CocosJavascriptJavaBridge.evalString(script);
        }
      });
      return true;
    }
    return false;
  }

}
