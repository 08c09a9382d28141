// Motu video-player monitor stand-in (com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor,
// the members the player calls): every record is kept in memory, in arrival order, as
// [event, dimensions, measures], where a test can read it. Nothing is sent.
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrorInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MotuVideoPlayerMonitor {
    private static final List<List<Object>> records = new ArrayList<>();

    private static synchronized void add(String event, Object dimensions, Object measures) {
        records.add(Arrays.asList(event, dimensions, measures));
    }

    /** A copy of the records so far. */
    public static synchronized List<List<Object>> records() {
        return new ArrayList<>(records);
    }

    public static void commitPlayKeyStatistics(MotuMediaInfo info, MotuStatisticsInfo statistics) {
        add("onePlay", info.toMap(), statistics.toMap());
    }

    public static void commitPlayErrInfoStatistics(MotuVideoPlayErrInfo info,
            MotuVideoPlayErrStatisticsInfo statistics, Boolean playing) {
        add(Boolean.TRUE.equals(playing) ? "playing" : "beforePlay", info.toMap(), statistics.toMap());
    }

    public static void commitImpairmentStatistic(MotuMediaBase info, ImpairmentStatisticsInfo statistics) {
        add("impairment", info.toBaseMap(), statistics.toMap());
    }

    public static void commitAdPlayErrinfoStatistics(MotuAdPlayErrorInfo info, MotuAdPlayErrStatisticsInfo statistics) {
        add("adPlayError", info.toMap(), statistics.toMap());
    }
}
