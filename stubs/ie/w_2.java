/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package ie;

// the variance of a type parameter
public enum w_2 {
    IN,
    INVARIANT,
    OUT
}
