// Stand-in for the attribution SDK: it keeps the custom params handed to it and has no advertising id.
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    private static final Map<String, Object> customParams = new HashMap<>();

    public static synchronized void setCustomParams(Map<String, ?> params) {
        customParams.putAll(params);
    }

    public static synchronized Map<String, Object> getCustomParams() {
        return new HashMap<>(customParams);
    }

    public static String getAdvertisingId() {
        return null;
    }
}
