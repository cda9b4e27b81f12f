/*
 * Checks the enum switch-mapping arrays on ad_2 and v_2, indexed by KVariance ordinal, for the
 * case number each one assigns to IN, INVARIANT and OUT.
 */
package ie;

import static org.junit.Assert.assertEquals;

import kotlin.reflect.KVariance;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VarianceSwitchMapTest {

    /**
     * Looks entries up by ordinal, so the check does not depend on the order in which KVariance
     * declares its constants.
     */
    private static void assertOrder(int[] map, int in, int invariant, int out) {
        assertEquals(in, map[KVariance.IN.ordinal()]);
        assertEquals(invariant, map[KVariance.INVARIANT.ordinal()]);
        assertEquals(out, map[KVariance.OUT.ordinal()]);
    }

    @Test
    public void switchMapsGiveTheOrdersTheirCodeSets() {
        assertOrder(ad_2.$EnumSwitchMapping$0, 1, 2, 3);
        // This map and v_2's swap the numbers of IN and INVARIANT relative to the first map.
        assertOrder(ad_2.$EnumSwitchMapping$1, 2, 1, 3);
        assertOrder(v_2.$EnumSwitchMapping$0, 2, 1, 3);
    }
}
