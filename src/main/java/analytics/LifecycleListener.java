package analytics;

import payload.EventPayload;

public interface LifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();

    void onForegroundChanged(boolean isForeground);

    void onPause();

    void onResume();

    void onEvent(String element, EventPayload meta, boolean nest);
}
