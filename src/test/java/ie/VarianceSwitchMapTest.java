package ie;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VarianceSwitchMapTest {

    private static void assertOrder(int[] map, int in, int invariant, int out) {
        assertEquals(in, map[w_2.IN.ordinal()]);
        assertEquals(invariant, map[w_2.INVARIANT.ordinal()]);
        assertEquals(out, map[w_2.OUT.ordinal()]);
    }

    @Test
    public void switchMapsGiveTheOrdersTheirCodeSets() {
        assertOrder(ad_2.$SwitchMap$ie$w_2, 1, 2, 3);
        assertOrder(ad_2.$SwitchMap$ie$w_2$, 2, 1, 3);
        assertOrder(v_2.$SwitchMap$ie$w_2, 2, 1, 3);
    }
}
