/*
 * Kotlin multifile facade for math functions, which inherits its members from MathKt__MathJVMKt
 * and adds the constants E and PI. The empty $annotations methods only carry the SinceKotlin
 * markers for those two properties.
 */
package ia;

import kotlin.Metadata;
import kotlin.SinceKotlin;

@Metadata(mv = {1, 5, 1}, d2 = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, xi = 1, k = 4)
public final class MathKt extends MathKt__MathJVMKt {
    public static final double E = 2.718281828459045d;
    public static final double PI = 3.141592653589793d;

    private MathKt() {
    }

    @SinceKotlin(version = "1.2")
    public static void getPI$annotations() {
    }

    @SinceKotlin(version = "1.2")
    public static void getE$annotations() {
    }
}
