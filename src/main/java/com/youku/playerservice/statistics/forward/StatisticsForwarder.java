/*
 * Implements StatisticsCallback by passing every call unchanged to the committer held by its
 * tracker. While that committer is null, each call is dropped without any effect.
 */
package com.youku.playerservice.statistics.forward;

import com.youku.upsplayer.util.StatisticsCallback;

import java.util.Map;
import java.util.Set;

class StatisticsForwarder implements StatisticsCallback {

    /**
     * Must be set before any callback arrives, because each method reads tracker.committer and
     * would throw NullPointerException on a null tracker.
     */
    StatisticsTracker tracker;

    @Override
    public void commitInfo(Map<String, String> info) {
        if (tracker.committer != null) {
            tracker.committer.commitInfo(info);
        }
    }

    @Override
    public void commitDoubleInfo(Map<String, String> dimensions, Map<String, Double> measures){
        if (tracker.committer != null) {
            tracker.committer.commitDoubleInfo(dimensions, measures);
        }
    }

    @Override
    public void setFields(Set<String> measures, Set<String> dimensions) {

        if (tracker.committer != null) {
            tracker.committer.setFields(measures, dimensions);
        }
    }
}
