package com.youku.playerservice.statistics;

/**
 * The kind of pre-roll ad set a video had, as AdPlayErrorTracker classifies it; its value is the
 * "beforeDurationAdtype" of the play report.
 */
public enum TrackAdType {
    EMPTY, TIMEOUT, VIDEO, TRUE_VIEW, PICTURE;

    public String getValue() {
        return String.valueOf(ordinal());
    }
}
