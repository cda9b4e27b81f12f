/*
 * Boots the real MainApplication and MainActivity under Robolectric against a local GameServer and
 * checks that JsBridge.init both evaluates script through the Cocos bridge and makes the realtime
 * client send a handshake frame. The server's URL goes into the system property named by
 * ServiceHolder.REALTIME_URL before the activity is built.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Await.await;

import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.protocol.WireUtil;
import app.util.ServiceHolder;
import gameserver.GameServer;
import jsbridge.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private GameServer server;

    @After
    public void stopServer() throws Exception {
        server.stop(1000);
    }

    @Test
    public void gameInitReachesScriptAndRealtimeLoginReachesServer() throws Exception {
        server = new GameServer(0);
        server.startAndWait(5000);
        System.setProperty(ServiceHolder.REALTIME_URL, server.getUrl());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Scripts evaluated during activity setup are cleared so the check below sees only what
        // JsBridge.init causes.
        CocosJavascriptJavaBridge.scripts.clear();

        JsBridge.init("");
        // Running the main looper for 100 ms lets the work posted by init run before the script
        // list and the server are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        assertFalse(CocosJavascriptJavaBridge.scripts.isEmpty());
        WireUtil.Frame login = await(() -> server.nextFrame(100));
        assertEquals(WireUtil.TYPE_HANDSHAKE, login.getType());
    }
}
