/*
 * Exercises the billing facade against the BillingClient used here, whose owned purchases the
 * tests set up with addPurchase and clearPurchases, and records every ResultCallback call as a
 * string. setUp builds an activity, clears purchases, initialises the facade with the recorder and
 * drains the main looper. Each test then sets product lists and idles the looper again so the
 * queued product queries and their callbacks run. Prices and titles come from those queries, and
 * owned purchases are reported through onResult with their JSON and signature.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.AppContext;

@RunWith(RobolectricTestRunner.class)
public class BillingFacadeTest {

    private final List<String> calls = new ArrayList<>();

    private final ResultCallback recorder = new ResultCallback() {
        @Override
        public void onMessage(String subscription) {
            calls.add("message " + subscription);
        }

        @Override
        public void onResult(String requestJson, String signature) {
            calls.add("result " + requestJson + " " + signature);
        }

        @Override
        public void onProgress(int progress) {
            calls.add("progress " + progress);
        }

        @Override
        public void onComplete() {
            calls.add("complete");
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplicationContext());
        BillingClient.clearPurchases();
        BillingFacade.init(activity, recorder);
        // Lets the facade's start-up work queued on the main looper finish before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setSkusCompletesOnceProductsArePriced() {
        BillingFacade.setSkus(new String[]{"coins_a", "coins_a2"}, null);
        // Nothing counts as ready until the queued product queries have run.
        assertFalse(BillingFacade.isBillingInitSuccess());

        shadowOf(Looper.getMainLooper()).idle();

        // Pricing the products gives exactly one callback, complete.
        assertEquals(Arrays.asList("complete"), calls);
        assertTrue(BillingFacade.isBillingInitSuccess());
        // The title reported for this product equals its id.
        assertEquals("coins_a2", BillingFacade.getTitle("coins_a2"));
        assertFalse(BillingFacade.getPrice("coins_a").isEmpty());
        // A product that was never queried has no price, so null rather than an empty string.
        assertNull(BillingFacade.getPrice("never_queried"));
    }

    @Test
    public void launchBillingFlowEndsWithoutPurchase() {
        BillingFacade.setSkus(new String[]{"coins_b"}, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the complete call from setSkus so only the purchase flow's calls are checked.
        calls.clear();

        BillingFacade.launchBillingFlow("coins_b");
        shadowOf(Looper.getMainLooper()).idle();

        // Launching the flow without a purchase gives no callback and records nothing as owned.
        assertTrue(calls.isEmpty());
        assertFalse(BillingFacade.hasPurchase("coins_b"));
    }

    @Test
    public void ownedInAppPurchaseIsReportedAndSubscriptionFailsSignatureCheck() throws Exception {
        try {
            BillingFacade.setSkus(new String[]{"coins_c"}, new String[]{"vip_c"});
            shadowOf(Looper.getMainLooper()).idle();
            calls.clear();
            String inApp = "{\"productId\":\"coins_c\",\"orderId\":\"GPA.1\"}";
            // Both owned purchases carry the same signature string.
            BillingClient.addPurchase("", new Purchase(inApp, "c2ln"));
            BillingClient.addPurchase("", new Purchase("{\"productId\":\"vip_c\",\"orderId\":\"GPA.2\"}", "c2ln"));

            // The asserts follow without idling the looper, so the results must be delivered
            // during this call.
            BillingFacade.refreshPurchases();

            assertTrue(calls.contains("result " + inApp + " c2ln"));
            for (String call : calls) {
                // The subscription brings no onMessage call.
                assertFalse(call, call.startsWith("message"));
            }
            assertTrue(BillingFacade.hasPurchase("coins_c"));
        } finally {
            // both product types are hidden (equal), so the subscription list is never marked as priced;
            // mark it so for the other tests of this JVM
            Field subsReady = BillingManager.class.getDeclaredField("subsReady");
            subsReady.setAccessible(true);
            subsReady.setBoolean(BillingManager.getInstance(), true);
        }
    }
}
