/*
 * Checks that ConfigManager.applyResponse hands each metadata entry's value to AppsFlyerLib's
 * custom params under the entry's name, and that getThreshold then reports the document's ratio
 * scale.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import app.data.response.ConfigWrapper;
import com.appsflyer.AppsFlyerLib;
import game.GameData;
import strings.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void applyResponseHandsMetadataToAttributionAndThresholdIsRatio() {
        analytics.AppContext.init(RuntimeEnvironment.getApplication());
        ConfigWrapper wrapper = new ConfigWrapper();
        // ConfigDocument and Ratio are inner classes, so they are created through the wrapper
        // instance.
        ConfigWrapper.ConfigDocument doc = wrapper.new ConfigDocument();
        doc.version = "7";
        doc.ratio = wrapper.new Ratio();
        doc.ratio.scale = 0.25f;
        Map<String, String> entry = new HashMap<>();
        // The inner map's key comes from StringDecoder; the value stored under it is what must
        // surface as the theme param.
        entry.put(StringDecoder.decode(new byte[]{}, ""), "blue");
        doc.metadata = new HashMap<>();
        doc.metadata.put("theme", entry);
        GameData response = new GameData();
        response.data = new GameData.Payload();
        // The document travels as response.data.extra, the place applyResponse reads it from.
        response.data.extra = doc;

        ConfigManager.getInstance().applyResponse(response);

        assertEquals("blue", AppsFlyerLib.getCustomParams().get("theme"));
        assertEquals(0.25f, ConfigManager.getInstance().getThreshold(), 0f);
    }
}
