/*
 * Checks that AppsFlyerBridge evaluates script on a Cocos2dxActivity only once the shared
 * AppContext is marked initialized, and that an argument holding quotes and a line break is
 * escaped into a single JavaScript string literal. setUp resets the flag, installs a fresh
 * activity and clears the recorded scripts.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jsbridge.AppContext;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerBridgeTest {

    @Before
    public void setUp() {
        AppContext.getInstance().initialized = false;
        AppContext.getInstance().activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    @Test
    public void evaluatesScriptOnCocos2dxActivityOnceGameIsReadyAndRefusesBefore() {
        AppsFlyerBridge bridge = new AppsFlyerBridge();

        // While the flag is false the call returns false and evaluates nothing.
        assertFalse(bridge.shouldShowRewarded("reward-1"));
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.isEmpty());

        AppContext.getInstance().initialized = true;
        assertTrue(bridge.shouldShowRewarded("reward-1"));
        assertEquals(Collections.singletonList("reward-1"), Cocos2dxJavascriptJavaBridge.scripts);
    }

    @Test
    public void argumentWithQuotesAndALineBreakStaysOneStringLiteral() {
        AppContext.getInstance().initialized = true;
        assertTrue(new AppsFlyerBridge().setReferrer("player's \"gift\"\nend"));
        // Each single quote gains a backslash, each double quote gains a backslash and the line
        // break becomes backslash-n, so the text cannot end the literal early; the recorded entry
        // is the escaped argument alone.
        assertEquals(Collections.singletonList("player\\'s \\\"gift\\\"\\nend"), Cocos2dxJavascriptJavaBridge.scripts);
    }
}
