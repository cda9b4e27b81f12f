// Stand-in for the Cocos Creator engine's script bridge: it records each script instead of evaluating it.
package com.cocos.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {

    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        scripts.add(script);
    }
}
