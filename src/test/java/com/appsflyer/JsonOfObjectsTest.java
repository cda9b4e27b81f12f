/*
 * Serialises model objects to JSON and reads them back through l_2.kk(), checking the field names
 * and values on both sides. The cases cover a request envelope with a nested list of items, a
 * field renamed by FieldAlias, fields absent from the JSON keeping their declared values, and a
 * set of strings. Reads are given their target type either as a class or as the raw type of a
 * TypeReference.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import annotations.FieldAlias;
import app.data.request.ItemsRequest;
import app.data.response.CacheResponse;
import reflect.TypeReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonOfObjectsTest {

    static class Named {
        /**
         * Written under "n"; reading accepts "n" or the alias "nm".
         */
        @FieldAlias(value = "n", aliases = {"nm"})
        public String name;
    }

    private static ItemsRequest.Item item(int id, String name, String type) {
        ItemsRequest.Item item = new ItemsRequest.Item();
        item.id = id;
        item.name = name;
        item.type = type;
        return item;
    }

    @Test
    public void requestEnvelopeGoesToJsonAndBack() throws Exception {
        ItemsRequest request = new ItemsRequest();
        request.requestId = "r1";
        request.data.items = new ArrayList<>();
        request.data.items.add(item(3, "gem", "pack"));
        request.data.items.add(item(7, "coin", "bag"));

        String json = l_2.kk().bW(request);
        // The nested list comes out as a JSON array under data.items, one element per item.
        assertEquals(2, new JSONObject(json).getJSONObject("data").getJSONArray("items").length());

        ItemsRequest back = l_2.kk().b(json, new TypeReference<ItemsRequest>() {}.getRawType());
        assertEquals("r1", back.requestId);
        assertEquals(2, back.data.items.size());
        // List order survives: index 1 is still the coin with id 7.
        assertEquals(7, back.data.items.get(1).id);
        assertEquals("coin", back.data.items.get(1).name);
        assertEquals("pack", back.data.items.get(0).type);
    }

    @Test
    public void fieldAliasNamesTheFieldAndItsAliasesAreRead() throws Exception {
        Named named = new Named();
        named.name = "a";
        assertEquals("a", new JSONObject(l_2.kk().bW(named)).getString("n"));

        // Reading by the alias alone still fills name.
        Named back = l_2.kk().b("{\"nm\":\"b\"}", Named.class);
        assertEquals("b", back.name);
    }

    @Test
    public void innerModelClassKeepsItsDeclaredNotSetValuesWhereTheJsonIsSilent() {
        CacheResponse.CacheEntry parsed = l_2.kk().b("{\"scale\":4}", CacheResponse.CacheEntry.class);
        assertEquals(4f, parsed.scale, 0f);
        // Fields the JSON does not mention keep their initial values, e.g. minValue stays
        // Integer.MIN_VALUE and ratio stays -1.
        assertEquals(Integer.MIN_VALUE, parsed.minValue);
        assertEquals(-1f, parsed.ratio, 0f);
    }

    @Test
    public void storedOrderIdsReadBackIntoASet() {
        Set<String> ids = new HashSet<>();
        ids.add("o1");
        ids.add("o2");

        HashSet<String> back = l_2.kk().b(l_2.kk().bW(ids), new TypeReference<Set<String>>() {}.getRawType());
        // Set equality ignores order, so the JSON array's order does not matter.
        assertEquals(ids, back);
        assertTrue(back.contains("o2"));
        // Empty input reads as null, not as an empty set.
        assertNull(l_2.kk().b("", new TypeReference<Set<String>>() {}.getRawType()));
    }
}
