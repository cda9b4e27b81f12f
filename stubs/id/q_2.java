/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package id;

// the part class that the facade over the ranges functions extends
public class q_2 {
}
