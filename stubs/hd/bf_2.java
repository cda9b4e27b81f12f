/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package hd;

// the runtime's "since version" marker
public @interface bf_2 {
    String version();
}
