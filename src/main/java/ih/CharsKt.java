package ih;

import hd.ah_2;

@ah_2(acC = {1, 5, 1}, acE = {"kotlin/text/CharsKt__CharJVMKt", "kotlin/text/CharsKt__CharKt"}, acI = 1, k = 4)
public final class CharsKt extends e_2 {
    private CharsKt() {
    }
}
