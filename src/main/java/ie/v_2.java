/*
 * Lookup table from KVariance ordinals to case numbers: INVARIANT 1, IN 2, OUT 3, and any other
 * ordinal 0.
 */
package ie;

import kotlin.Metadata;
import kotlin.reflect.KVariance;

@Metadata(mv = {1, 5, 1}, k = 3)
public final class v_2 {
    public static final int[] $EnumSwitchMapping$0 = new int[KVariance.values().length];

    static {
        $EnumSwitchMapping$0[KVariance.INVARIANT.ordinal()] = 1;
        $EnumSwitchMapping$0[KVariance.IN.ordinal()] = 2;
        $EnumSwitchMapping$0[KVariance.OUT.ordinal()] = 3;
    }
}
