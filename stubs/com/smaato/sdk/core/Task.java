/* Stand-in for a part of the Smaato ad SDK (VAST video) that is not in this source: only what WrapperLoaderTaskListener calls. */
package com.smaato.sdk.core;

import androidx.annotation.NonNull;

// a unit of background work that reports to its listener
public interface Task {

    interface Listener {
        void onSuccess(@NonNull Task task, @NonNull Object output);

        void onFailure(@NonNull Task task, @NonNull Object error);
    }
}
