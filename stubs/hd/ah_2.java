/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package hd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// the runtime's class metadata marker
@Retention(RetentionPolicy.RUNTIME)
public @interface ah_2 {
    int[] acC() default {};

    String[] acE() default {};

    int acI() default 0;

    int k() default 1;
}
