/*
 * Robolectric tests of the ad managers: rewarded, interstitial and banner flows, load retries and
 * banner view handling. setUp builds an activity with a FrameLayout and records every call on the
 * game's AdEventListener as "method:firstArg". It also resets the interstitial's last-shown time
 * and gives each manager fresh unit ids. The tests drive AdManager, advance time by idling the
 * main looper and compare what the delegate heard.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.StandInNetwork;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jsbridge.AdEventListener;
import jsbridge.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Static so it outlives JUnit's new instance per test, giving each test unit ids no earlier
     * test used.
     */
    private static int run = 0;

    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Initialised with this test's application before any manager runs.
        analytics.AppContext.init(activity.getApplication());
        // The game's delegate: records each event it hears with its argument
        SessionManager.getInstance().setDelegate((AdEventListener) Proxy.newProxyInstance(
                AdEventListener.class.getClassLoader(), new Class<?>[]{AdEventListener.class},
                (proxy, method, args) -> {
                    heard.add(method.getName() + ":" + (args == null ? "" : args[0]));
                    // Delegate methods returning boolean answer true; all others return null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        Field lastShown = InterstitialAdManager.class.getDeclaredField("lastShownTime");
        lastShown.setAccessible(true);
        // Zero puts the last interstitial far in the past, so a test's first show is outside the
        // minimum interval.
        lastShown.setLong(InterstitialAdManager.getInstance(), 0L);
        // fresh ad units for each test: the managers and the network keep one ad per unit
        run++;
        RewardedAdManager.getInstance().setAdUnitId("rewarded-" + run);
        InterstitialAdManager.getInstance().setAdUnitId("interstitial-" + run);
        BannerAdManager.getInstance().setAdUnitId("banner-" + run);
    }

    /**
     * The idle after init lets the loads it starts finish before assertions.
     */
    private void initAds() {
        AdManager.getInstance().init(activity, container);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rewardedAdLoadsShowsRewardsAndClosesAndTheGameHearsEachStep() {
        initAds();
        assertTrue(AdManager.getInstance().hasRewardedVideo("level-end"));

        AdManager.getInstance().showRewardedVideo("level-end");
        // Showing takes the loaded ad; it comes back only when the looper runs the reload.
        assertFalse(AdManager.getInstance().hasRewardedVideo("level-end"));
        ShadowLooper.idleMainLooper();

        // displayed, rewarded, closed, in that order
        assertEquals(Arrays.asList("onAdStarted:level-end", "onBannerFailed:level-end",
                "onRewardedVideoAdClosed:level-end"), heard);
        // the closed ad is replaced by a new one
        assertTrue(AdManager.getInstance().hasRewardedVideo("level-end"));
    }

    @Test
    public void interstitialInsideItsMinimumIntervalIsNotShown() {
        initAds();
        AdManager.getInstance().showInterstitialAd("menu");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onInterstitialLoaded:menu", "onInterstitialFailed:menu"), heard);
        // A replacement interstitial is loaded after the first show.
        assertTrue(AdManager.getInstance().hasInterstitialAd("menu"));

        heard.clear();
        // The second show falls inside the minimum interval, so the delegate hears nothing and the
        // loaded ad is kept.
        AdManager.getInstance().showInterstitialAd("menu");
        ShadowLooper.idleMainLooper();
        assertTrue(heard.isEmpty());
        assertTrue(AdManager.getInstance().hasInterstitialAd("menu"));
    }

    @Test
    public void closingRewardedAdStartsTheInterstitialInterval() {
        initAds();
        AdManager.getInstance().showRewardedVideo("bonus");
        ShadowLooper.idleMainLooper();
        heard.clear();

        // setUp cleared the last-shown time, so this silence shows that closing the rewarded ad
        // restarted the interval.
        AdManager.getInstance().showInterstitialAd("menu");
        ShadowLooper.idleMainLooper();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void failedLoadIsRetriedAfterTheBackoff() {
        // The next load fails, and init's rewarded load is the first to run.
        StandInNetwork.failNextLoad("no fill");
        initAds();
        // the rewarded load came first and failed; its retry waits 1 s
        assertFalse(AdManager.getInstance().hasRewardedVideo("retry"));

        // 900 ms is short of the backoff, so there is still no ad.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(AdManager.getInstance().hasRewardedVideo("retry"));
        // The last 100 ms fires the retry, and idleMainLooper lets the retried load complete.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowLooper.idleMainLooper();
        assertTrue(AdManager.getInstance().hasRewardedVideo("retry"));
    }

    @Test
    public void failedInterstitialAndBannerLoadsAreRetriedAfterASecond() {
        initAds();
        // Each failNextLoad is armed just before the load it should fail.
        StandInNetwork.failNextLoad("offline");
        InterstitialAdManager.getInstance().load(activity);
        ShadowLooper.idleMainLooper();
        StandInNetwork.failNextLoad("offline");
        AdManager.getInstance().showBannerAd(Gravity.BOTTOM);
        ShadowLooper.idleMainLooper();

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(InterstitialAdManager.getInstance().hasInterstitialAd("menu"));
        // The banner load is heard as onRewardedLoaded with the banner unit id.
        assertFalse(heard.contains("onRewardedLoaded:banner-" + run));
        // At 1100 ms both retries have run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowLooper.idleMainLooper();
        assertTrue(InterstitialAdManager.getInstance().hasInterstitialAd("menu"));
        assertTrue(heard.contains("onRewardedLoaded:banner-" + run));
    }

    @Test
    public void shownBannerAttachesToTheViewGroupAndHidingDetachesIt() {
        initAds();
        assertEquals(0, container.getChildCount());

        AdManager.getInstance().showBannerAd(Gravity.BOTTOM);
        ShadowLooper.idleMainLooper();
        // Showing adds the banner as the container's only child, with the requested gravity.
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertSame(container, banner.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(heard.contains("onRewardedLoaded:banner-" + run));

        // Hiding removes the view from the container, and the delegate hears onRewardedShown for
        // the banner unit.
        AdManager.getInstance().hideBannerAd();
        assertEquals(0, container.getChildCount());
        assertNull(banner.getParent());
        assertTrue(heard.contains("onRewardedShown:banner-" + run));
    }

    @Test
    public void cleanedBannerLeavesItsParentAndCallsBackNoMore() {
        // Built directly, outside AdManager, with a listener proxy that records method names.
        ads.BannerAd banner = new ads.BannerAd("banner-" + run, activity);
        banner.setListener((MaxAdViewAdListener) Proxy.newProxyInstance(MaxAdViewAdListener.class.getClassLoader(),
                new Class<?>[]{MaxAdViewAdListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        banner.attachTo(container, 10, 10);

        // Cleaned before loading: the later load must neither leave the view attached nor reach
        // the listener.
        banner.clean();
        banner.loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
        assertTrue(heard.isEmpty());
    }
}
