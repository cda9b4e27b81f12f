package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the paused main looper until a poll gives a value, for at most 5 s. */
public final class Await {

    private Await() {
    }

    public static <T> T await(Callable<T> poll) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs work that other threads posted to the main looper before each
            // poll.
            shadowOf(Looper.getMainLooper()).idle();
            T value = poll.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        // An AssertionError makes a timeout fail the test.
        throw new AssertionError("timed out");
    }
}
