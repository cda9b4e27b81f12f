package analytics;

// the event dispatcher of the default channel
public class ChannelEventDispatcher extends EventDispatcher {

    /**
     * Package-private: only code in the analytics package creates it.
     */
    ChannelEventDispatcher() {
        super();
    }
}
