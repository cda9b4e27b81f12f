/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package ia;

// the part class that the facade over the math functions extends
public class d_2 {
}
