// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
// serves: the members the app calls. Events are kept in memory, in the order sent, where a test
// can read them; the page resume/pause calls count nothing; nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    /** One onEvent call: the event id and its label. */
    public static class Record {
        public final String eventId;
        public final String label;

        Record(String eventId, String label) {
            this.eventId = eventId;
            this.label = label;
        }
    }

    /** Every event received, oldest first. */
    public static final List<Record> events = new ArrayList<Record>();

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        events.add(new Record(eventId, label));
    }
}
