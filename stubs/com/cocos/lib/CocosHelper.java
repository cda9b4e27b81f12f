// Stand-in for the Cocos Creator engine's helper: there is no game thread here, so a task for it runs at once.
package com.cocos.lib;

public class CocosHelper {

    public static void runOnGameThread(Runnable task) {
        task.run();
    }
}
