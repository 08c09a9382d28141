// Stand-in for the UT analytics SDK's tracker (com.ut.mini.UTTracker), which no registry serves:
// it keeps every hit it is sent in memory, where a test can read it; nothing leaves the device.
package com.ut.mini;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UTTracker {
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    public synchronized void send(Map<String, String> hit) {
        sentHits.add(hit);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sentHits);
    }
}
