/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package ie;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

// a reflected callable
public interface c_2 {
    String getName();

    List<n_2> getParameters();

    s_2 afS();

    List<Annotation> afT();

    List<t_2> afU();

    Object at(Object... args);

    Object X(Map args);

    x_2 afV();

    boolean afW();

    boolean isOpen();

    boolean afX();

    boolean afY();
}
