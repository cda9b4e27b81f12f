/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package hv;

// thrown where reflection is asked of a callable that has no reflected form
public class o_2 extends Error {
    public o_2() {
        super("Reflection is not available for this callable");
    }
}
