/*
 * Tests AdEventTracker.reportAdEvent. AnalyticsTracker's private static delegate is swapped for a
 * proxy that records what is enqueued. A stub ad is reported, then the queued payload's private
 * fields, read by reflection, and the EventLog entry are checked.
 */
package ads;

import static org.junit.Assert.assertEquals;

import com.applovin.mediation.MaxAd;
import com.appsflyer.EventLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.AnalyticsTracker;
import payload.AdPayload;

@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {

    private final List<Object> enqueued = new ArrayList<>();
    private Field delegate;

    @Before
    public void setUp() throws Exception {
        // EventLog.events is static, so it is cleared to count only this test's events.
        EventLog.events.clear();
        // analytics' dispatcher: records what is queued
        delegate = AnalyticsTracker.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        // The proxy implements whatever type the field declares, so the test needs no compile-time
        // reference to it.
        Class<?> listener = delegate.getType();
        delegate.set(null, Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener},
                (proxy, method, args) -> {
                    if (method.getName().equals("enqueue")) {
                        // Records enqueue's second argument, the payload; every other call is
                        // swallowed and returns null.
                        enqueued.add(args[1]);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() throws Exception {
        // Sets the static field to null so the recording proxy does not stay for later tests.
        delegate.set(null, null);
    }

    /**
     * Reads a private field declared on the object's own class, not on a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void reportAdEventSendsTheRevenueToAnalyticsAndAttribution() throws Exception {
        MaxAd ad = new MaxAd() {
            public String getNetworkName() { return "SomeNetwork"; }
            public String getAdUnitId() { return "unit-7"; }
            public double getRevenue() { return 0.0125d; }
            public String getCreativeId() { return "creative-3"; }
        };

        AdEventTracker.reportAdEvent("inter", "revenue", ad);

        assertEquals(1, enqueued.size());
        // The cast checks the payload's type as well as its contents.
        AdPayload payload = (AdPayload) enqueued.get(0);
        assertEquals("revenue", field(payload, "type"));
        assertEquals("unit-7", field(payload, "id"));
        // The ad format passed first is expected in the payload's currency field.
        assertEquals("inter", field(payload, "currency"));
        assertEquals(0.0125d, (double) field(payload, "revenue"), 0d);
        assertEquals("unit-7", field(payload, "placement"));
        // a name the normalising table does not know is sent as it stands
        assertEquals("SomeNetwork", field(payload, "network"));
        // The creative id is expected in the country field.
        assertEquals("creative-3", field(payload, "country"));
        // the attribution SDK hears the event joined with the ad format (the joint is hidden, so empty)
        assertEquals(1, EventLog.events.size());
        assertEquals("revenueinter", EventLog.events.get(0));
    }
}
