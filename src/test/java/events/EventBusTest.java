/*
 * Checks that the event bus delivers a published event only to the listeners subscribed to that
 * event type, in the order they subscribed, and only once per listener.
 */
package events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void publishReachesEachSubscriberOfTheTypeOnce() {
        EventBus bus = new EventBus();
        List<String> seen = new ArrayList<>();
        EventListener first = (type, object) -> seen.add("first " + type + " " + object);
        EventListener second = (type, object) -> seen.add("second " + type + " " + object);
        EventListener other = (type, object) -> seen.add("other " + type + " " + object);
        bus.subscribe(first, EventType.CONFIG);
        // A second subscription of the same listener to the same type must not double its
        // delivery.
        bus.subscribe(first, EventType.CONFIG);
        bus.subscribe(second, EventType.CONFIG);
        bus.subscribe(other, EventType.CONNECTED);

        bus.publish(EventType.CONFIG, "x");
        // No listener is subscribed to PACKET, so this adds nothing, and the CONNECTED listener is
        // never called.
        bus.publish(EventType.PACKET, "y");

        List<String> expected = new ArrayList<>();
        expected.add("first CONFIG x");
        expected.add("second CONFIG x");
        assertEquals(expected, seen);
    }
}
