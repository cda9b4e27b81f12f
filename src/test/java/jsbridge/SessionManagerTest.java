/*
 * Checks that SessionManager keeps a product call made before the jsbridge AppContext is
 * initialized and hands it to the Cocos engine once the session starts. setUp marks that context
 * uninitialized with no activity and empties the scripts the Cocos bridge records, so nothing from
 * earlier tests is counted.
 */
package jsbridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import app.bridge.CocosJsBridge;

import com.appsflyer.ProductInfo;
import com.appsflyer.l_2;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Before
    public void setUp() {
        analytics.AppContext.init(RuntimeEnvironment.getApplication());
        AppContext.getInstance().initialized = false;
        AppContext.getInstance().activity = null;
        CocosJavascriptJavaBridge.scripts.clear();
    }

    @Test
    public void refusedCallIsKeptAndReplayedAfterInitialize() {
        CocosJsBridge bridge = new CocosJsBridge();
        SessionManager.getInstance().setDelegate(bridge);
        ProductInfo product = new ProductInfo();
        product.id = "gems_100";
        List<ProductInfo> products = Collections.singletonList(product);

        // While uninitialized, the call is refused: false comes back and no script reaches the
        // engine.
        assertFalse(SessionManager.getInstance().setSubscriptionProducts(products));
        assertTrue(CocosJavascriptJavaBridge.scripts.isEmpty());

        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        AppContext.getInstance().initialize(activity, bridge, new FrameLayout(activity));
        SessionManager.getInstance().startSession();

        // The expected text comes from l_2 for the same list, with each double quote escaped by a
        // backslash. The assertion message prints every recorded script on failure.
        assertTrue(CocosJavascriptJavaBridge.scripts.toString(),
                CocosJavascriptJavaBridge.scripts.contains(l_2.kk().bW(products).replace("\"", "\\\"")));
    }
}
