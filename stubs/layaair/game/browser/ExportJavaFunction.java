// Stand-in for the LayaAir game engine's Java-to-script bridge: it records each answer handed back
// to the game's script instead of evaluating it.
package layaair.game.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExportJavaFunction {

    // each answer as {callback object, method, value}
    public static final List<Object[]> callbacks = new CopyOnWriteArrayList<>();

    public static void CallBackToJS(Object callback, String method, Object value) {
        callbacks.add(new Object[]{callback, method, value});
    }
}
