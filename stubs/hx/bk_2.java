/* Stand-in for a part of the bundled language runtime (Kotlin stdlib, shrunk names) that is not in this source. */
package hx;

import ie.h_2;

// the runtime's reflection factory: the container (package or class) that owns a declaration
public class bk_2 {

    public static h_2 F(Class jClass) {
        return new Container(jClass, true);
    }

    public static h_2 G(Class jClass) {
        return new Container(jClass, false);
    }

    private static final class Container implements h_2 {
        private final Class jClass;
        private final boolean isPackage;

        Container(Class jClass, boolean isPackage) {
            this.jClass = jClass;
            this.isPackage = isPackage;
        }

        @Override
        public String toString() {
            return (isPackage ? "package " : "class ") + jClass.getName();
        }
    }
}
