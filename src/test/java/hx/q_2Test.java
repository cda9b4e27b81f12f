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

import hv.o_2;
import ie.c_2;

@RunWith(RobolectricTestRunner.class)
public class q_2Test {

    private static class Reference extends q_2 {
        final List<Object[]> calls = new ArrayList<>();
        int computed;
        final boolean reflectsItself;

        Reference(boolean reflectsItself) {
            super(null, String.class, "length", "length()I", false);
            this.reflectsItself = reflectsItself;
        }

        @Override
        protected c_2 afO() {
            computed++;
            if (reflectsItself) return this;
            return (c_2) Proxy.newProxyInstance(c_2.class.getClassLoader(), new Class[]{c_2.class},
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
        assertEquals(0, ref.computed);
        assertEquals(5, ref.at("abcde"));
        assertEquals(5, ref.at("vwxyz"));

        assertEquals(1, ref.computed);
        assertEquals(2, ref.calls.size());
        assertEquals("at", ref.calls.get(0)[0]);
        assertArrayEquals(new Object[]{"abcde"}, (Object[]) ref.calls.get(0)[1]);
    }

    @Test
    public void throwsWhenReflectedCallableIsItself() {
        Reference ref = new Reference(true);

        assertThrows(o_2.class, () -> ref.at("abc"));
    }
}
