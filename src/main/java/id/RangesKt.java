package id;

import hd.ah_2;

@ah_2(acC = {1, 5, 1}, acE = {"kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"}, acI = 1, k = 4)
public final class RangesKt extends q_2 {
    private RangesKt() {
    }
}
