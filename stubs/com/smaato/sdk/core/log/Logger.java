/* Stand-in for a part of the Smaato ad SDK (VAST video) that is not in this source: only what WrapperLoaderTaskListener calls. */
package com.smaato.sdk.core.log;

import android.util.Log;

// the SDK's logger: writes to the Android log under the domain's name
public class Logger {

    public void error(LogDomain domain, String message) {
        Log.e(domain.name(), message);
    }
}
