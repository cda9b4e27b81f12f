/*
 * Checks that TrackingManager.update pushes the enabled flag to the SessionManager delegate only
 * when it changes: two identical updates give one setEnabled call carrying true.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import game.GameData;
import jsbridge.LoggingListener;
import jsbridge.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {

    @Test
    public void updatePushesChangedFlagToDelegateOnce() {
        analytics.AppContext.init(RuntimeEnvironment.getApplication());
        final List<Boolean> pushed = new ArrayList<>();
        // The delegate records each value it receives instead of acting on it.
        SessionManager.getInstance().setDelegate(new LoggingListener() {
            @Override
            public boolean setEnabled(boolean debug) {
                pushed.add(debug);
                return true;
            }
        });
        GameData.Settings settings = new GameData().new Settings();
        settings.enabled = true;

        TrackingManager.getInstance().update(settings, null);
        // The second update repeats the same settings, so the delegate must not be called again.
        TrackingManager.getInstance().update(settings, null);

        assertEquals(1, pushed.size());
        assertEquals(true, pushed.get(0));
    }
}
