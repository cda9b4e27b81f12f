// Stand-in for the attribution SDK's event log: records each event name it is given.
package com.appsflyer;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public static final List<String> events = new ArrayList<String>();

    public static synchronized void ck(String eventName) {
        events.add(eventName);
    }
}
