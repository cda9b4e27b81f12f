/*
 * Static wrappers that pass each Type operation to Gson's GsonTypes; canonicalize and canonicalOf
 * make the same call.
 */
package typeutil;

import com.google.gson.internal.GsonTypes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Static helpers over {@link Type}; Gson's type helpers do the work.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    public static Type canonicalize(Type type) {
        return GsonTypes.canonicalize(type);
    }

    public static Class<?> toRawClass(Type type) {
        return GsonTypes.getRawType(type);
    }

    public static boolean equalTypes(Type a, Type b) {
        return GsonTypes.equals(a, b);
    }

    public static String typeToString(Type type) {
        return GsonTypes.typeToString(type);
    }

    public static ParameterizedType newParameterizedType(Type ownerType, Type rawType, Type... typeArguments) {
        // rawType is cast to Class, so a rawType that is not a Class throws ClassCastException
        // here.
        return GsonTypes.newParameterizedTypeWithOwner(ownerType, (Class<?>) rawType, typeArguments);
    }

    public static Type canonicalOf(Type type) {
        return GsonTypes.canonicalize(type);
    }
}
