/*
 * Checks the file, JSON and sampling helpers of AppUtils against Robolectric's application
 * context.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void writtenFileIsReadBackAndMissingFileReadsNull() {
        // Reading a file that was never written gives null, not an empty string.
        assertNull(AppUtils.readFile(ctx, "orders", true));
        assertTrue(AppUtils.writeFile(ctx, "orders", "[\"a\"]", true));
        // A second write replaces the first, so only the last content reads back.
        assertTrue(AppUtils.writeFile(ctx, "orders", "[\"b\"]", true));
        assertEquals("[\"b\"]", AppUtils.readFile(ctx, "orders", true));
    }

    @Test
    public void jsonToMapReadsObjectAndReturnsNullOnBadJson() {
        Map<String, String> map = AppUtils.jsonToMap("{\"a\":\"x\",\"b\":2}");
        assertEquals("x", map.get("a"));
        // A numeric value is returned in its string form, e.g. 2 as "2".
        assertEquals("2", map.get("b"));
        // Malformed JSON gives null rather than an exception.
        assertNull(AppUtils.jsonToMap("{a"));
    }

    @Test
    public void shouldSampleFollowsRateBounds() {
        // The check is repeated so that a bound holding only some of the time would show: rate 0
        // must never sample, rate 1 always.
        for (int i = 0; i < 100; i++) {
            assertFalse(AppUtils.shouldSample(0f));
            assertTrue(AppUtils.shouldSample(1f));
        }
    }
}
