/*
 * Drives a session tracker through Robolectric activity lifecycles and records, in order, each
 * callback it makes to a listener as a string. setUp sets the tracker's static isInit flag back to
 * false by reflection before calling start with the test's listener. Time is moved only by idling
 * the main looper, which is what fires heartbeats and sets the page and session durations the
 * listener sees. Durations are rounded to whole seconds before recording.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import analytics.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    // whole seconds: the activity's setup moves the clock a few milliseconds
    static long seconds(long millis) {
        // Rounds to the nearest second, e.g. 35004 ms gives 35.004, then 35.
        return Math.round(millis / 1000.0);
    }

    /**
     * Keeps every callback as a short string so a test can compare the whole sequence with one
     * list.
     */
    static class RecordingListener implements SessionListener {
        final List<String> calls = new ArrayList<String>();

        public void onSessionStart() { calls.add("start"); }
        public void onSessionIdle() { calls.add("idle"); }
        public void onActivityResumed(Activity activity) { calls.add("resumed"); }
        public void onActivityPaused(Activity activity) { calls.add("paused"); }
        public void reportHeartbeat(String sessionId, long sessionStart, long heartbeatTime, long timeElapsed) {
            calls.add("heartbeat " + seconds(timeElapsed));
        }
        public void reportPageView(String sessionId, long sessionStart, String pageName, long pageStart, long duration) {
            calls.add("page " + pageName + " " + seconds(duration));
        }
        public void reportSessionEnd(String sessionId, long sessionStart, long duration) {
            calls.add("end " + seconds(duration));
        }
    }

    private Application app;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Field isInit = SessionTracker.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        // The flag is static, so it is reset here before each start.
        isInit.set(null, false);
        new SessionTracker().start(app, listener);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void reportsStartHeartbeatPageDurationAndEnd() {
        // setup() creates, starts and resumes the activity, which opens the session and the page.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // The 30 s wait fires one heartbeat reporting 30 s elapsed.
        idleFor(30);
        // These 5 s fire no beat of their own; they show up in the later heartbeat 5 and in the 35
        // s totals.
        idleFor(5);
        page.pause();
        page.stop();

        String name = Activity.class.getName();
        List<String> expected = new ArrayList<String>();
        // Expected sequence: the page reports 35 s, the last heartbeat reports the 5 s since the
        // 30 s beat, and the session end reports the full 35 s.
        expected.add("start");
        expected.add("resumed");
        expected.add("heartbeat 30");
        expected.add("paused");
        expected.add("page " + name + " 35");
        expected.add("heartbeat 5");
        expected.add("idle");
        expected.add("end 35");
        assertEquals(expected, listener.calls);
    }

    @Test
    public void sessionEndsOnlyWhenTheLastActivityStops() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause();
        // The second activity is set up before the first stops, so one activity is still started
        // when the first one stops.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        assertTrue(listener.calls.stream().noneMatch(c -> c.startsWith("end")));

        // Stopping the second, now last, activity ends the session exactly once.
        second.pause().stop();
        assertEquals(1, listener.calls.stream().filter(c -> c.startsWith("end")).count());
    }
}
