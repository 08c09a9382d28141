// Stand-in for the player's click and custom-event analytics (com.youku.analytics.AnalyticsAgent),
// which no registry serves: the calls the player makes, each kept in memory as an
// Analytics.Hit (a click with event id 0) where a test can read it; nothing is sent.
package com.youku.analytics;

import java.util.HashMap;

public class AnalyticsAgent {
    public static void trackClick(String page, String arg1, HashMap<String, String> args) {
        Analytics.record(page, 0, arg1, args);
    }

    public static void trackCustomEvent(String page, int eventId, String arg1, String arg2, String arg3,
                                        HashMap<String, String> args) {
        Analytics.record(page, eventId, arg1, args);
    }
}
