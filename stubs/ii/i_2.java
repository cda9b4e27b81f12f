/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package ii;

// the part class that the facade over the duration unit functions extends
public class i_2 {
}
