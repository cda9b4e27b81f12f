/* Stand-in for a part of the Smaato ad SDK (VAST video) that is not in this source: only what WrapperLoaderTaskListener calls. */
package com.smaato.sdk.core.log;

// the area of the SDK a log line comes from
public enum LogDomain {
    VAST
}
