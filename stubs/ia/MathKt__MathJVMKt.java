/* Stand-in for a part class of the bundled language runtime (Kotlin stdlib): the library has one of this name, but only its own package can extend it. */
package ia;

// the part class that the facade over the math functions extends
public class MathKt__MathJVMKt {
}
