// Stand-in for the player's event analytics (com.youku.analytics.Analytics), which no registry
// serves: every event is kept in memory, oldest first, where a test can read it; nothing is sent.
package com.youku.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Analytics {
    /** One event: its page, event id, first argument and properties. */
    public static class Hit {
        public final String page;
        public final int eventId;
        public final String arg1;
        public final HashMap<String, String> args;

        Hit(String page, int eventId, String arg1, HashMap<String, String> args) {
            this.page = page;
            this.eventId = eventId;
            this.arg1 = arg1;
            this.args = args;
        }
    }

    public static final List<Hit> hits = new ArrayList<Hit>();

    public static void trackEvent(String page, int eventId, String arg1, String arg2, String arg3,
                                  HashMap<String, String> args) {
        record(page, eventId, arg1, args);
    }

    static synchronized void record(String page, int eventId, String arg1, HashMap<String, String> args) {
        hits.add(new Hit(page, eventId, arg1, args));
    }
}
