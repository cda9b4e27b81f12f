/*
 * Null check that returns its argument or throws NullPointerException.
 */
package typeutil;

import java.util.Objects;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T obj) {
        return Objects.requireNonNull(obj);
    }
}
