/*
 * Checks CocosJsBridge against the Cocos engine's bridge: script is evaluated only when AppContext
 * is initialized and its activity is a CocosActivity, and a single quote in an argument is
 * escaped. setUp clears the flag, the activity and the recorded scripts so no test sees another's
 * state.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;

import jsbridge.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CocosJsBridgeTest {

    @Before
    public void setUp() {
        AppContext.getInstance().initialized = false;
        AppContext.getInstance().activity = null;
        CocosJavascriptJavaBridge.scripts.clear();
    }

    @Test
    public void evaluatesScriptOnceGameIsReadyAndRefusesBefore() {
        CocosJsBridge bridge = new CocosJsBridge();
        // The activity is set before the first call, so the refusal below comes from the false
        // initialized flag alone.
        AppContext.getInstance().activity = Robolectric.buildActivity(CocosActivity.class).setup().get();

        assertFalse(bridge.setReferrer("referrer-1"));
        assertTrue(CocosJavascriptJavaBridge.scripts.isEmpty());

        AppContext.getInstance().initialized = true;
        assertTrue(bridge.setReferrer("referrer-1"));
        assertEquals(Collections.singletonList("referrer-1"), CocosJavascriptJavaBridge.scripts);
    }

    @Test
    public void argumentWithAQuoteStaysOneStringLiteral() {
        AppContext.getInstance().activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        AppContext.getInstance().initialized = true;
        // The argument player's is recorded as player\'s, keeping it one quoted literal.
        assertTrue(new CocosJsBridge().setReferrer("player's"));
        assertEquals(Collections.singletonList("player\\'s"), CocosJavascriptJavaBridge.scripts);
    }

    @Test
    public void refusesWhenActivityIsNoCocosActivity() {
        // A plain Activity with the flag set still refuses, so the activity type is checked as
        // well as the flag.
        AppContext.getInstance().activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.getInstance().initialized = true;

        assertFalse(new CocosJsBridge().shouldShowBanner("banner"));
        assertTrue(CocosJavascriptJavaBridge.scripts.isEmpty());
    }
}
