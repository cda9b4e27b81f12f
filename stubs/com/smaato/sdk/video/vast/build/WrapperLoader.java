/* Stand-in for a part of the Smaato ad SDK (VAST video) that is not in this source: only what WrapperLoaderTaskListener calls. */
package com.smaato.sdk.video.vast.build;

import com.smaato.sdk.core.network.NetworkClient;

// loads the VAST document a wrapper points at; here it holds only the mapper of load errors
public class WrapperLoader {
    final ErrorMapper errorMapper;

    public WrapperLoader(ErrorMapper errorMapper) {
        this.errorMapper = errorMapper;
    }

    public interface ErrorMapper {
        Exception map(NetworkClient.Error error, String message);
    }
}
