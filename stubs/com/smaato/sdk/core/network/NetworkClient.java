/* Stand-in for a part of the Smaato ad SDK (VAST video) that is not in this source: only what WrapperLoaderTaskListener calls. */
package com.smaato.sdk.core.network;

// the SDK's HTTP client; only its error type is used here
public interface NetworkClient {

    final class Error {
        private final String description;

        public Error(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
