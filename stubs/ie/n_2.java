/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package ie;

// a callable's parameter
public interface n_2 {
}
