/*
 * Runs WaterfallManager over the same mixed URL lists as the weighted loader tests, using
 * LocalHttpServer paths as ad unit URLs. It checks that the fastest unit loads and gains a saved
 * weight, and that units which all fail give exactly one onAdFailed.
 */
package waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static urlloader.LocalHttpServer.idleUntil;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.AppContext;
import http.Response;
import urlloader.GetRequest;
import urlloader.LocalHttpServer;

@RunWith(RobolectricTestRunner.class)
public class WaterfallManagerTest {

    private LocalHttpServer server;
    private WaterfallManager manager;
    private String loaded;
    private int failures;

    private final WaterfallManager.WaterfallListener listener = new WaterfallManager.WaterfallListener() {
        @Override
        public void onAdLoaded(GetRequest request, Response response) {
            loaded = response.getBody();
        }

        @Override
        public void onAdFailed() {
            failures++;
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new LocalHttpServer();
        manager = new WaterfallManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fastestAdUnitLoadsAndGainsWeight() throws Exception {
        String fast = server.url("/fast");
        manager.start(new String[]{server.url("/slow"), fast, server.url("/fail"), "not a url"}, listener);

        idleUntil(() -> loaded != null);
        // Waiting for the /fail hit as well shows every unit was requested before the weight is
        // checked.
        idleUntil(() -> server.hits("/fail") == 1 && manager.getWeight(fast) > 0);

        assertEquals("/fast", loaded);
        assertEquals(0, failures);
        // A new manager reads 5, the same weight a first-of-four win with one success gets in
        // WeightedUrlManagerTest: 2 * 4 - 1 - 1 - 1.
        assertEquals(5, new WaterfallManager().getWeight(fast));
    }

    @Test
    public void allAdUnitsFailingReportsAdFailed() throws Exception {
        manager.start(new String[]{server.url("/fail"), LocalHttpServer.deadUrl()}, listener);

        idleUntil(() -> failures > 0);
        // The extra idle lets a late second report arrive before the test checks for exactly one
        // failure.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures);
        assertNull(loaded);
    }
}
