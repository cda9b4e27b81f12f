package ia;

import hd.ah_2;
import hd.bf_2;

@ah_2(acC = {1, 5, 1}, acE = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, acI = 1, k = 4)
public final class MathKt extends d_2 {
    public static final double E = 2.718281828459045d;
    public static final double PI = 3.141592653589793d;

    private MathKt() {
    }

    @bf_2(version = "1.2")
    public static void ahI() {
    }

    @bf_2(version = "1.2")
    public static void ahJ() {
    }
}
