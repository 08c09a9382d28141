/*
 * Holds a playback start time, end time, offset and total as plain public doubles, and getDuration
 * derives end minus start.
 */
package com.youku.playerservice.statistics.metrics;

public class PlaybackTimer {

    public double elapsedOffset;
    public double endTime;
    public double startTime;

    public double totalTime = 0.0;

    /**
     * The difference of the two times, e.g. 5.5 − 2.0 = 3.5.
     */
    public double getDuration() {
        return endTime - startTime;
    }



    /**
     * Clears only elapsedOffset; startTime, endTime and totalTime keep their values.
     */
    public void reset() {
        elapsedOffset = 0;
    }

}
