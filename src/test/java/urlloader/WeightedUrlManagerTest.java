/*
 * Checks WeightedUrlManager as it requests a list of URLs from LocalHttpServer. It must report the
 * first good answer or a single failure, and give the winner a weight that is saved, so a new
 * manager reads it back. The listener records the winning body and counts failures, and each test
 * gets a fresh server and manager. A second start soon after a first one tries URLs one at a time
 * with a delay between them.
 */
package urlloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static urlloader.LocalHttpServer.idleUntil;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import analytics.AppContext;
import http.Response;

@RunWith(RobolectricTestRunner.class)
public class WeightedUrlManagerTest {

    private LocalHttpServer server;
    private WeightedUrlManager manager;
    private String winner;
    private int failures;

    private final WeightedUrlManager.ResultListener listener = new WeightedUrlManager.ResultListener() {
        @Override
        public void onResult(GetRequest request, Response response) {
            winner = response.getBody();
        }

        @Override
        public void onFailure() {
            failures++;
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new LocalHttpServer();
        manager = new WeightedUrlManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fastestUrlWinsAndItsSavedWeightIsReloaded() throws Exception {
        String fast = server.url("/fast");
        // The list mixes a 3 s reply, an instant reply, a 500 and a malformed URL, so only /fast
        // can win.
        manager.start(new String[]{server.url("/slow"), fast, server.url("/fail"), "not a url"}, listener);

        idleUntil(() -> winner != null);
        // Also waits for /fail to be hit, which shows every URL was tried, and for the weight to
        // be stored after the win.
        idleUntil(() -> server.hits("/fail") == 1 && manager.getWeight(fast) > 0);

        assertEquals("/fast", winner);
        assertEquals(0, failures);
        // first of four to answer, one success: 2 * 4 - 1 - 1 - 1
        assertEquals(5, manager.getWeight(fast));
        // A new manager reads the same weight, so the weight outlives the instance.
        assertEquals(5, new WeightedUrlManager().getWeight(fast));
    }

    @Test
    public void allUrlsFailingReportsFailure() throws Exception {
        manager.start(new String[]{server.url("/fail"), LocalHttpServer.deadUrl()}, listener);

        idleUntil(() -> failures > 0);
        // One more idle gives any second failure report a chance to arrive. The count must stay at
        // 1.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures);
        assertNull(winner);
    }

    @Test
    public void secondStartWithinFiveMinutesTriesUrlsOneAfterAnother() throws Exception {
        manager.start(new String[]{server.url("/fail")}, listener);
        idleUntil(() -> failures == 1);

        String fast = server.url("/fast");
        manager.start(new String[]{server.url("/fail"), fast}, listener);
        idleUntil(() -> server.hits("/fail") == 2);
        // The sleep and idle give a request to /fast time to show up. Its zero hit count shows the
        // URLs are tried in turn, not together.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.hits("/fast"));
        assertEquals(1, failures);

        // the next URL is asked for 2 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> winner != null);

        assertEquals("/fast", winner);
        // /fast is asked exactly once.
        assertEquals(1, server.hits("/fast"));
        // won on the second attempt: 1 * 3 - 1
        assertEquals(2, manager.getWeight(fast));
        assertTrue(new WeightedUrlManager().getWeight(fast) == 2);
    }
}
