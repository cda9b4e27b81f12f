package ii;

import hd.ah_2;

@ah_2(acC = {1, 5, 1}, acE = {"kotlin/time/DurationUnitKt__DurationUnitJvmKt",
        "kotlin/time/DurationUnitKt__DurationUnitKt"}, acI = 1, k = 4)
public final class DurationUnitKt extends i_2 {
    private DurationUnitKt() {
    }
}
