/*
 * Checks that a ConfigWrapper built from JSON text exposes its data field as a ConfigHolder
 * carrying the region and the nested config's version.
 */
package app.data.response;

import static org.junit.Assert.assertEquals;

import com.appsflyer.l_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigWrapperTest {

    @Test
    public void dataReadsAsTheRegionAndConfigDocument() {
        ConfigWrapper wrapper = l_2.kk().b("{\"data\":{\"region\":\"eu\",\"config\":{\"version\":\"3\"}}}", ConfigWrapper.class);
        // data is read as an Object and cast to ConfigHolder to reach its fields.
        Object data = wrapper.data;
        assertEquals("eu", ((ConfigWrapper.ConfigHolder) data).region);
        assertEquals("3", ((ConfigWrapper.ConfigHolder) data).config.version);
    }
}
