/*
 * Subclasses CallableReference with a counting computeReflected to check three behaviours. The
 * reflected callable is computed lazily, and only once. call is forwarded to it, while getName
 * answers from the constructor arguments alone. When the reflected callable is the reference
 * itself, call throws KotlinReflectionNotSupportedError.
 */
package hx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.reflect.KCallable;

@RunWith(RobolectricTestRunner.class)
public class CallableReferenceTest {

    private static class Reference extends CallableReference {
        final List<Object[]> calls = new ArrayList<>();
        int computed;
        final boolean reflectsItself;

        Reference(boolean reflectsItself) {
            super(null, String.class, "length", "length()I", false);
            this.reflectsItself = reflectsItself;
        }

        @Override
        protected KCallable computeReflected() {
            computed++;
            if (reflectsItself) return this;
            // A proxy KCallable that records each method name with its first argument and answers
            // 5 to every call.
            return (KCallable) Proxy.newProxyInstance(KCallable.class.getClassLoader(), new Class[]{KCallable.class},
                    (proxy, method, args) -> {
                        calls.add(new Object[]{method.getName(), args[0]});
                        return 5;
                    });
        }
    }

    @Test
    public void computesReflectedCallableOnceAndDelegatesCallsButNotName() {
        Reference ref = new Reference(false);

        assertEquals("length", ref.getName());
        // Reading the name must not compute the reflected callable.
        assertEquals(0, ref.computed);
        assertEquals(5, ref.call("abcde"));
        assertEquals(5, ref.call("vwxyz"));

        // Two calls still computed it once, so the first result is kept and reused.
        assertEquals(1, ref.computed);
        assertEquals(2, ref.calls.size());
        assertEquals("call", ref.calls.get(0)[0]);
        // The argument recorded for call is the array of call arguments, here just "abcde".
        assertArrayEquals(new Object[]{"abcde"}, (Object[]) ref.calls.get(0)[1]);
    }

    @Test
    public void throwsWhenReflectedCallableIsItself() {
        Reference ref = new Reference(true);

        assertThrows(KotlinReflectionNotSupportedError.class, () -> ref.call("abc"));
    }
}
