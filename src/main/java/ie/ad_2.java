/*
 * Two lookup tables, one per when-expression over KVariance, map enum ordinals to case numbers 1
 * to 3. They are sized from values(), and any unlisted ordinal stays 0. The first orders the cases
 * IN, INVARIANT, OUT and the second INVARIANT, IN, OUT.
 */
package ie;

import kotlin.Metadata;
import kotlin.reflect.KVariance;

@Metadata(mv = {1, 5, 1}, k = 3)
public final class ad_2 {
    public static final int[] $EnumSwitchMapping$0 = new int[KVariance.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[KVariance.IN.ordinal()] = 1;
        $EnumSwitchMapping$0[KVariance.INVARIANT.ordinal()] = 2;
        $EnumSwitchMapping$0[KVariance.OUT.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[KVariance.values().length];
        $EnumSwitchMapping$1[KVariance.INVARIANT.ordinal()] = 1;
        $EnumSwitchMapping$1[KVariance.IN.ordinal()] = 2;
        $EnumSwitchMapping$1[KVariance.OUT.ordinal()] = 3;
    }
}
