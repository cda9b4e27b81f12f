/*
 * Tests three behaviours of CacheResponse's inner types: CacheEntry.mergeFrom, CacheItem's expiry
 * check and CacheItem equality. The inner classes are non-static, so each instance is built
 * through the shared response field.
 */
package app.data.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheResponseTest {

    private final CacheResponse response = new CacheResponse();

    /**
     * ttlSeconds is treated as an absolute epoch-second expiry, not a duration, as the expiry test
     * shows.
     */
    private CacheResponse.CacheItem item(String id, int ttlSeconds) {
        CacheResponse.CacheItem item = response.new CacheItem();
        item.id = id;
        item.ttlSeconds = ttlSeconds;
        return item;
    }

    @Test
    public void mergeFromTakesSetValuesAndKeepsTheRest() {
        CacheResponse.CacheEntry entry = response.new CacheEntry();
        List<CacheResponse.CacheItem> items = new ArrayList<>();
        entry.items = items;
        entry.minValue = 5;
        entry.scale = 2f;
        entry.ratio = 0.5f;

        CacheResponse.CacheEntry partial = response.new CacheEntry();
        partial.scale = 3f;
        partial.enabled = true;
        // Fields the partial leaves unset are kept and set ones are taken, so items, minValue 5
        // and ratio 0.5 stay while scale becomes 3 and enabled true; with a null JSON object the
        // flag is copied from the partial.
        entry.mergeFrom(partial, null);

        assertSame(items, entry.items);
        assertEquals(5, entry.minValue);
        assertEquals(3f, entry.scale, 0f);
        assertEquals(0.5f, entry.ratio, 0f);
        assertTrue(entry.enabled);

        CacheResponse.CacheEntry other = response.new CacheEntry();
        other.minValue = 0;
        other.ratio = 0f;
        // An explicit zero still counts as set: minValue and ratio become 0, while scale and
        // enabled keep the values from the first merge.
        entry.mergeFrom(other, null);
        assertEquals(0, entry.minValue);
        assertEquals(0f, entry.ratio, 0f);
        assertEquals(3f, entry.scale, 0f);
        assertTrue(entry.enabled);
    }

    @Test
    public void mergeFromWithJsonLacksTheFlagAndKeepsIt() {
        CacheResponse.CacheEntry entry = response.new CacheEntry();
        CacheResponse.CacheEntry partial = response.new CacheEntry();
        partial.enabled = true;

        // The empty JSON object lacks the enabled key, so enabled keeps its false default although
        // the partial has it set.
        entry.mergeFrom(partial, new JSONObject());

        assertFalse(entry.enabled);
    }

    @Test
    public void itemWithTtlZeroNeverExpiresAndPastTtlHasExpired() {
        // A ttl of 0 means the item never expires.
        assertTrue(item("a", 0).isValid());
        // With the clock at N seconds, N-60 is already past and invalid, while past+3600, that is
        // N+3540, is still ahead and valid.
        int past = (int) (System.currentTimeMillis() / 1000L) - 60;
        assertFalse(item("a", past).isValid());
        assertTrue(item("a", past + 3600).isValid());
    }

    @Test
    public void itemsAreTheSameByTheirId() {
        // equals and hashCode use only the id, so items that differ only in ttl are equal.
        assertEquals(item("a", 1), item("a", 2));
        assertEquals(item("a", 1).hashCode(), item("a", 2).hashCode());
        assertNotEquals(item("a", 1), item("b", 1));
    }
}
