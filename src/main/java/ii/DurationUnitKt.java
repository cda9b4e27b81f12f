/*
 * Kotlin multifile facade for duration unit helpers inherited from DurationUnitKt__DurationUnitKt;
 * its private constructor prevents instances.
 */
package ii;

import kotlin.Metadata;

@Metadata(mv = {1, 5, 1}, d2 = {"kotlin/time/DurationUnitKt__DurationUnitJvmKt",
        "kotlin/time/DurationUnitKt__DurationUnitKt"}, xi = 1, k = 4)
public final class DurationUnitKt extends DurationUnitKt__DurationUnitKt {
    private DurationUnitKt() {
    }
}
