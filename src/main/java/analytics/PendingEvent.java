/*
 * Holds one queued event. Its key and payload are fixed at construction, and its creation time in
 * milliseconds is taken when the object is made. A message id and a retry count start at 0 and are
 * changed only through their setters.
 */
package analytics;

import payload.EventPayload;

// an event waiting in the dispatcher's queue for upload
public class PendingEvent {
    private final String key;
    private final EventPayload payload;
    private final long timestamp = System.currentTimeMillis();
    private long msgId = 0;
    private int retryCount = 0;

    public PendingEvent(String key, EventPayload payload) {
        this.key = key;
        this.payload = payload;
    }

    public String getKey() {
        return key;
    }

    public EventPayload getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
