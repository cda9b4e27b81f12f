/*
 * Checks how TypeReference captures a generic type from an anonymous subclass or builds one from a
 * raw class and type arguments. It also checks how equality, hashCode, toString and assignability
 * treat the result. A built reference and a captured reference of the same type compare equal,
 * while a different or raw argument does not. Assignability follows subtyping of the raw class and
 * requires equal type arguments, for generic arrays as well.
 */
package reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypeReferenceTest {

    @Test
    public void nestedGenericIsCapturedWithRawClassAndName() {
        TypeReference<Map<String, List<Integer>>> ref = new TypeReference<Map<String, List<Integer>>>() {};

        assertEquals(Map.class, ref.getRawClass());
        // getRawType gives the full reflected Type, here a ParameterizedType, while getRawClass
        // gives only its erasure.
        ParameterizedType type = (ParameterizedType) ref.getRawType();
        assertEquals(Map.class, type.getRawType());
        assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>", ref.toString());

        // The inner List<Integer> is passed as its Type, so the built reference matches the
        // captured one argument by argument.
        TypeReference<?> built = TypeReference.fromRawAndArgs(Map.class, String.class,
                TypeReference.fromRawAndArgs(List.class, Integer.class).getRawType());
        assertEquals(ref, built);
        assertEquals(ref.hashCode(), built.hashCode());
        // A raw List argument is not equal to List<Integer>, so the references differ.
        assertFalse(ref.equals(TypeReference.fromRawAndArgs(Map.class, String.class, List.class)));
    }

    @Test
    public void rawClassEqualsItsAnonymousCapture() {
        TypeReference<String> ref = TypeReference.fromClass(String.class);

        assertEquals(String.class, ref.getRawType());
        assertEquals(String.class, ref.getRawClass());
        // A class-only reference equals an anonymous capture of the same non-generic type.
        assertEquals(new TypeReference<String>() {}, ref);
        assertTrue(TypeReference.fromClass(CharSequence.class).isAssignableFrom(String.class));
        assertFalse(ref.isAssignableFrom(CharSequence.class));
    }

    @SuppressWarnings("rawtypes")
    @Test
    public void anonymousSubclassWithoutTypeArgumentIsRefused() {
        try {
            new TypeReference() {};
            fail();
        } catch (RuntimeException expected) {
            // the subclass names no type
        }
    }

    @Test
    public void parameterizedTypeIsAssignableFromSubtypeWithSameArgument() {
        TypeReference<List<String>> ref = new TypeReference<List<String>>() {};

        assertTrue(ref.isAssignableFromReference(new TypeReference<ArrayList<String>>() {}));
        assertFalse(ref.isAssignableFromReference(new TypeReference<ArrayList<Integer>>() {}));
        // A null type gives false rather than an exception.
        assertFalse(ref.isAssignableFromType(null));
    }

    @Test
    public void genericArrayIsAssignableFromArrayOfSubtypeWithSameArgument() {
        TypeReference<List<String>[]> ref = new TypeReference<List<String>[]>() {};

        // The raw class of a generic array type is the array of its erasure, List[].
        assertEquals(List[].class, ref.getRawClass());
        assertTrue(ref.isAssignableFromReference(new TypeReference<ArrayList<String>[]>() {}));
        assertFalse(ref.isAssignableFromReference(new TypeReference<ArrayList<Integer>[]>() {}));
        assertFalse(ref.isAssignableFrom(String[].class));
    }
}
