/* Stand-in for a part of the Smaato ad SDK (VAST video) that is not in this source: only what WrapperLoaderTaskListener calls. */
package com.smaato.sdk.video.vast.model;

// a VAST wrapper ad: it points at the next VAST document
public final class Wrapper {
    public final String vastAdTagUri;

    public Wrapper(String vastAdTagUri) {
        this.vastAdTagUri = vastAdTagUri;
    }
}
