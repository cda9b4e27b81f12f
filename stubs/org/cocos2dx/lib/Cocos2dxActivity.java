// Stand-in for the Cocos2d-x engine's activity: a plain Activity; there is no GL thread here, so a task for it runs at once.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable task) {
        // Runs on the caller's thread; Cocos2d-x queues it for the GL thread.
        task.run();
    }
}
