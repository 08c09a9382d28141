package com.youku.playerservice.statistics.forward;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Where the player's statistics go. Enabled: to the monitor (Motu, AppMonitor) and UT. Otherwise
 * each event goes to the forwarder, which keeps the field names of each event and its commits.
 */
public class StatisticsTracker {
    private static final StatisticsTracker instance = new StatisticsTracker();
    private static boolean enabled = true;
    private static final Forwarder forwarder = new Forwarder();

    public static StatisticsTracker getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static Forwarder getForwarder() {
        return forwarder;
    }

    /** Sends a UT custom event. */
    public void trackEvent(Object page, String pageName, String arg1, String arg2, long arg3,
            Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().send(new UTOriginalCustomHitBuilder(pageName,
                19999, arg1, arg2, String.valueOf(arg3), properties).build());
    }

    /**
     * The events committed while the tracker is not enabled: the field names by module and event
     * name, and every commit in arrival order as [module, event, dimensions, measures].
     */
    public static class Forwarder {
        public final Map<String, Set<String>[]> fields = new LinkedHashMap<>();
        private final List<List<Object>> commits = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public synchronized void setEventFields(String module, String event, Set<String> measures,
                Set<String> dimensions) {
            fields.put(module + "/" + event, new Set[] {measures, dimensions});
        }

        public synchronized void commitDoubleEvent(String module, String event,
                Map<String, String> dimensions, Map<String, Double> measures) {
            commits.add(Arrays.<Object>asList(module, event, dimensions, measures));
        }

        /** A copy of the commits so far. */
        public synchronized List<List<Object>> commits() {
            return new ArrayList<>(commits);
        }
    }
}
