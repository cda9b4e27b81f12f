package ie;

import hd.ah_2;

@ah_2(acC = {1, 5, 1}, k = 3)
public final class ad_2 {
    public static final int[] $SwitchMap$ie$w_2 = new int[w_2.values().length];
    public static final int[] $SwitchMap$ie$w_2$;

    static {
        $SwitchMap$ie$w_2[w_2.IN.ordinal()] = 1;
        $SwitchMap$ie$w_2[w_2.INVARIANT.ordinal()] = 2;
        $SwitchMap$ie$w_2[w_2.OUT.ordinal()] = 3;
        $SwitchMap$ie$w_2$ = new int[w_2.values().length];
        $SwitchMap$ie$w_2$[w_2.INVARIANT.ordinal()] = 1;
        $SwitchMap$ie$w_2$[w_2.IN.ordinal()] = 2;
        $SwitchMap$ie$w_2$[w_2.OUT.ordinal()] = 3;
    }
}
