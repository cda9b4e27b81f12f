/* Stand-in for a part of the Smaato ad SDK (VAST video) that is not in this source: only what WrapperLoaderTaskListener calls. */
package com.smaato.sdk.video.fi;

import androidx.annotation.NonNull;

// takes a value that is never null
public interface NonNullConsumer<T> {
    void accept(@NonNull T value);
}
