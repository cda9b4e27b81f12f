/*
 * Exercises AnalyticsTracker's static logging methods under Robolectric by reading, through
 * reflection, the private state of the EventDispatcher it delegates to: its pendingEvents list,
 * its Handler and its HandlerThread. Each test starts from a null delegate, a false SessionTracker
 * flag and empty EventLog and MobclickAgent recordings, so every test that expects queued events
 * calls init first. The tests cover refusal before init, the payload type each log method queues,
 * filtering of empty maps and repeated key-value pairs, the flush message on the dispatcher
 * thread, and the heartbeat on the main looper.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.appsflyer.EventLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.session.SessionTracker;
import payload.AdPayload;
import payload.CountPayload;
import payload.KeyValuePayload;
import payload.MapPayload;
import payload.ObjectPayload;
import payload.TextPayload;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Setting the static delegate to null and SessionTracker.isInit to false puts the tracker
        // back in its uninitialised state before each test.
        field(AnalyticsTracker.class, "delegate").set(null, null);
        field(SessionTracker.class, "isInit").set(null, false);
        // Both recordings are static lists, so they are emptied here and each test sees only its
        // own calls.
        EventLog.events.clear();
        MobclickAgent.events.clear();
    }

    /**
     * Finds a declared field of any access and makes it accessible; static fields are then read or
     * set with a null target.
     */
    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static EventDispatcher dispatcher() throws Exception {
        return (EventDispatcher) field(AnalyticsTracker.class, "delegate").get(null);
    }

    @SuppressWarnings("unchecked")
    private static List<PendingEvent> queue() throws Exception {
        // Copying under the list's own monitor gives the assertions a fixed snapshot instead of
        // the live list.
        List<PendingEvent> q = (List<PendingEvent>) field(EventDispatcher.class, "pendingEvents").get(dispatcher());
        synchronized (q) {
            return new ArrayList<PendingEvent>(q);
        }
    }

    private static Handler threadHandler() throws Exception {
        return (Handler) field(EventDispatcher.class, "threadHandler").get(dispatcher());
    }

    private static Looper threadLooper() throws Exception {
        return ((HandlerThread) field(EventDispatcher.class, "handlerThread").get(dispatcher())).getLooper();
    }

    private static Object lastPayload() throws Exception {
        List<PendingEvent> q = queue();
        // Returns the payload of the newest queued event; on an empty queue get(-1) throws
        // IndexOutOfBoundsException.
        return q.get(q.size() - 1).getPayload();
    }

    @Test
    public void loggingBeforeInitIsRefused() throws Exception {
        AnalyticsTracker.logCount("early", 1, true);
        AnalyticsTracker.logLabel("early", "u");

        // Before init nothing reaches EventLog, not even the call whose third argument is true.
        assertEquals(Collections.emptyList(), EventLog.events);

        AnalyticsTracker.init(app);
        // init's own events have hidden (empty) names and are dropped
        assertEquals(0, queue().size());
    }

    @Test
    public void loggedEventsReachTheDispatcherQueueAsTheirPayloads() throws Exception {
        AnalyticsTracker.init(app);

        // Checking the newest payload after each call ties every log method to its own payload
        // class.
        AnalyticsTracker.logCount("level", 3);
        assertTrue(lastPayload() instanceof CountPayload);
        // logCount also records the event name in EventLog.
        assertEquals(Collections.singletonList("level"), EventLog.events);
        AnalyticsTracker.logLabel("label", "user");
        assertTrue(lastPayload() instanceof TextPayload);
        AnalyticsTracker.logMapEvent("map", Collections.<String, Object>singletonMap("a", 1));
        assertTrue(lastPayload() instanceof MapPayload);
        AnalyticsTracker.logJsonStringEvent("json", "{\"a\":1}");
        assertTrue(lastPayload() instanceof ObjectPayload);
        AnalyticsTracker.logKeyValue("queued-key", "v");
        assertTrue(lastPayload() instanceof KeyValuePayload);
        AnalyticsTracker.logValueEvent("ad", "show", "l", "s", "u", 0.5);
        assertTrue(lastPayload() instanceof AdPayload);
        // Six calls give six queued events, so init itself queued nothing here.
        assertEquals(6, queue().size());
    }

    @Test
    public void filteredEventsDoNotReachTheQueue() throws Exception {
        AnalyticsTracker.init(app);
        // The size is taken after init so the assertions count only events logged in this test.
        int size = queue().size();

        // Both a null map and an empty map are dropped before queuing.
        AnalyticsTracker.logMapEvent("no-data", null);
        AnalyticsTracker.logMapEvent("empty-data", Collections.<String, Object>emptyMap());
        assertEquals(size, queue().size());

        // A repeated key with the same value is queued once, while a new value for that key is
        // queued again: v1, v1, v2 give two events.
        AnalyticsTracker.logKeyValue("filtered-key", "v1");
        AnalyticsTracker.logKeyValue("filtered-key", "v1");
        assertEquals(size + 1, queue().size());
        AnalyticsTracker.logKeyValue("filtered-key", "v2");
        assertEquals(size + 2, queue().size());
    }

    @Test
    public void tenthEventOrNowRunsAFlushOnTheDispatcherThreadThatKeepsTheEvents() throws Exception {
        AnalyticsTracker.init(app);
        // The dispatcher runs on its own HandlerThread; pausing its shadow looper keeps posted
        // messages pending so hasMessages can see them.
        ShadowLooper thread = shadowOf(threadLooper());
        // Idling first drains whatever init posted, so later hasMessages checks see only this
        // test's messages.
        thread.idle();
        int size = queue().size();

        thread.pause();
        // Nine counts post no message 1; the tenth call does.
        for (int i = 0; i < 9; i++) {
            AnalyticsTracker.logCount("count" + i, 1);
        }
        assertFalse(threadHandler().hasMessages(1));
        AnalyticsTracker.logCount("count9", 1);
        assertTrue(threadHandler().hasMessages(1));
        thread.unPause();
        thread.idle();
        // the flush stops at the network check: no connectivity service under the hidden name
        assertFalse(threadHandler().hasMessages(1));
        // After the flush ran, all ten events are still in the queue.
        assertEquals(size + 10, queue().size());

        thread.pause();
        // A third argument of true posts message 1 at once without reaching ten events; the event
        // stays queued too, giving 11.
        AnalyticsTracker.logCount("now", 1, true);
        assertTrue(threadHandler().hasMessages(1));
        thread.unPause();
        thread.idle();
        assertEquals(size + 11, queue().size());
    }

    @Test
    public void heartbeatBecomesAnalyticsSdkCalls() throws Exception {
        AnalyticsTracker.init(app);
        // Cleared again so calls made during init are not counted.
        MobclickAgent.events.clear();

        // Advancing the main looper 30 seconds fires the heartbeat, which produces exactly two
        // MobclickAgent events: a duration of 30000, matching 30 seconds in milliseconds, and then
        // a null value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertEquals(2, MobclickAgent.events.size());
        assertEquals(30000, MobclickAgent.events.get(0).duration);
        assertEquals(null, MobclickAgent.events.get(1).value);
    }
}
