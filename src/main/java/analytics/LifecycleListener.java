/*
 * Callback contract for lifecycle changes, enablement, flush rescheduling and enqueuing keyed
 * event payloads.
 */
package analytics;

import payload.EventPayload;

public interface LifecycleListener {

    void onConnected();

    void onRefresh();

    void rescheduleFlush();

    void setEnabled(boolean enabled);

    void onPause();

    void onResume();

    void enqueue(String key, EventPayload payload, boolean immediate);
}
