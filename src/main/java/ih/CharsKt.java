/*
 * Kotlin multifile facade for character helpers inherited from CharsKt__CharKt; its constructor is
 * private.
 */
package ih;

import kotlin.Metadata;

@Metadata(mv = {1, 5, 1}, d2 = {"kotlin/text/CharsKt__CharJVMKt", "kotlin/text/CharsKt__CharKt"}, xi = 1, k = 4)
public final class CharsKt extends CharsKt__CharKt {
    private CharsKt() {
    }
}
