/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package ih;

// the part class that the facade over the char functions extends
public class e_2 {
}
