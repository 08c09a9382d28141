// Stand-in for the UT analytics SDK (com.ut.mini.UTAnalytics), which no registry serves: it
// keeps the application it is given and hands out trackers that record hits in memory; nothing
// is sent.
package com.ut.mini;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final Map<String, UTTracker> trackers = new HashMap<String, UTTracker>();
    private Application application;
    private UTAppCallback appCallback;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, UTAppCallback callback) {
        this.application = application;
        this.appCallback = callback;
    }

    public synchronized UTTracker getTrackerByAppkey(String appKey) {
        UTTracker tracker = trackers.get(appKey);
        if (tracker == null) {
            tracker = new UTTracker();
            trackers.put(appKey, tracker);
        }
        return tracker;
    }

    public UTTracker getDefaultTracker() {
        return getTrackerByAppkey("");
    }
}
