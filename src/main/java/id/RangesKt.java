/*
 * Kotlin multifile facade that exposes range helpers inherited from RangesKt___RangesKt; it cannot
 * be instantiated.
 */
package id;

import kotlin.Metadata;

@Metadata(mv = {1, 5, 1}, d2 = {"kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"}, xi = 1, k = 4)
public final class RangesKt extends RangesKt___RangesKt {
    private RangesKt() {
    }
}
