package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import java.time.Duration;
import java.util.Arrays;

import layaair.game.browser.ExportJavaFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.MainActivity;
import app.protocol.WireUtil;
import app.util.ServiceHolder;
import gameserver.GameServer;
import jsbridge.JsBridge;

/**
 * The README's start: Robolectric starts the app as Android does (the manifest's MainApplication, then
 * MainActivity created, started and resumed) with the stand-in game server on 127.0.0.1 and the realtime setting
 * pointed at it. The example then plays the game engine's part: JsBridge.init and a few bridge calls,
 * printing what the app logs and what it answers. Its name is no test's, so the test command skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEngineExample {

    @Test
    public void run() throws Exception {
        // Send log output to standard output so the run shows what the app logs.
        ShadowLog.stream = System.out;
        GameServer server = new GameServer(0);
        server.startAndWait(5000);
        // This must be set before the activity starts, because startup reads the realtime URL.
        System.setProperty(ServiceHolder.REALTIME_URL, server.getUrl());
        Robolectric.buildActivity(MainActivity.class).setup();

        Object callback = new Object();
        JsBridge.init("");
        // Advance the clock so that the work posted by init runs before the bridge calls.
        idle();
        JsBridge.logEvent("level_start");
        JsBridge.queryRewardedVideoAd(callback, "main");
        JsBridge.queryCountryCode(callback);
        JsBridge.queryServerTimeMillis(callback);
        idle();

        // Answers pile up in these lists as the app replies; print them all once the calls have
        // run.
        for (Object[] answer : ExportJavaFunction.callbacks) {
            System.out.println("answer to the game: " + Arrays.toString(answer));
        }
        for (String script : CocosJavascriptJavaBridge.scripts) {
            System.out.println("script to the game: " + script);
        }
        // Give the client up to 20 rounds of 100 ms of looper time plus a 100 ms wait, so frames
        // sent after start show up.
        for (int i = 0; i < 20; i++) {
            idle();
            WireUtil.Frame frame = server.nextFrame(100);
            if (frame != null) {
                System.out.println("frame at the server: type " + frame.getType());
            }
        }
        server.stop(1000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
