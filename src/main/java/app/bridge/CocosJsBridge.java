/*
 * Forwards BaseAdListener events to the Cocos game's JavaScript by overriding only dispatchEvent.
 * That method checks that AppContext is initialized, builds a script from the event name and the
 * output of escapeScriptText, and evaluates the script on the game thread.
 */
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
  protected boolean dispatchEvent(String name, String args) {
    if (!AppContext.getInstance().initialized) {
      Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
      return false;
    }
    String text = escapeScriptText(args);
    // script that passes the event name and its arguments to the game side
    String script = StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") +
      text + StringDecoder.decode(new byte[]{}, "");
    // Only a CocosActivity gets delivery; true means the script was queued through
    // runOnGameThread, not that it has already run.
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
