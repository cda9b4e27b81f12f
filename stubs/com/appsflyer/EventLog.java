// Stand-in for the attribution SDK's event log: records each event name it is given.
package com.appsflyer;

import java.util.ArrayList;
import java.util.List;

public class EventLog {

    public static final List<String> events = new ArrayList<String>();

    public static synchronized void logEvent(String eventName) {
        events.add(eventName);
    }
}
