package com.youku.playerservice.statistics.metrics;

public class PlaybackTimer {

    public float elapsedOffset;
    public float endTime;
    public float startTime;

    public double totalTime = 0.0;

    /**
     * Widens the float difference to double, e.g. 5.5 − 2.0 = 3.5.
     */
    public double getDuration() {
        return endTime - startTime;
    }



    /**
     * Clears only elapsedOffset; the other fields are kept.
     */
    public void reset() {
        elapsedOffset = 0;
    }

}
