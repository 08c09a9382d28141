package com.youku.playerservice.statistics;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.ut.mini.UTAnalytics;
import com.youku.cloud.base.StatsReporter;
import com.youku.cloud.utils.AppContext;
import com.youku.playerservice.statistics.forward.PlayStatisticsCommitter;
import com.youku.playerservice.statistics.forward.StatisticsTracker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.stats.StatsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The statistics the player SDK sends, against the analytics stand-ins and the stats server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private static StatsServer stats;

    @BeforeClass
    public static void startStats() throws Exception {
        stats = StatsServer.start(0);
        System.setProperty("youku.stats.host", stats.getBaseUrl());
    }

    @AfterClass
    public static void stopStats() {
        stats.stop();
        System.clearProperty("youku.stats.host");
    }

    @Test
    public void playBeaconReachesTheStatsServer() throws InterruptedException {
        StatsReporter.sendPlayStats("vv1", "XMTAwMDAy", 1200, 2, 30, 1, "default", 1, 95);
        long end = System.currentTimeMillis() + 5000;
        while (stats.beacons().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        List<Map<String, String>> beacons = stats.beacons();
        assertEquals(1, beacons.size());
        Map<String, String> beacon = beacons.get(0);
        assertEquals("/yt/clb.beats.gif", beacon.get("path"));
        assertEquals("vv1", beacon.get("vvid"));
        assertEquals("XMTAwMDAy", beacon.get("vid"));
        assertEquals("95", beacon.get("pt"));
        assertEquals("1200", beacon.get("clb"));
    }

    @Test
    public void startupReportGoesThroughUt() {
        AppContext.init(RuntimeEnvironment.getApplication());
        StatsReporter.sendUtInit();
        List<Map<String, String>> hits = UTAnalytics.getInstance().getTrackerByAppkey("YOUR_UT_APP_KEY").getSentHits();
        assertEquals("SampleApplication", hits.get(hits.size() - 1).get("page"));
        assertEquals("19999", hits.get(hits.size() - 1).get("eventId"));
        assertTrue(hits.get(hits.size() - 1).containsKey("time"));
    }

    /** The switch: enabled goes to the monitor, otherwise to the forwarder; oneChange always to the forwarder. */
    @Test
    public void routingFollowsTheSwitch() {
        MotuMediaInfo info = new MotuMediaInfo();
        info.playType = "begin";
        MotuStatisticsInfo measures = new MotuStatisticsInfo();
        measures.duration = 5;
        int motu = MotuVideoPlayerMonitor.records().size();
        int forwarded = StatisticsTracker.getForwarder().commits().size();
        PlayStatisticsCommitter.commitPlayKeyStatistics(info, measures);
        assertEquals(motu + 1, MotuVideoPlayerMonitor.records().size());
        assertEquals("onePlay", MotuVideoPlayerMonitor.records().get(motu).get(0));
        assertEquals(forwarded, StatisticsTracker.getForwarder().commits().size());
        StatisticsTracker.setEnabled(false);
        try {
            PlayStatisticsCommitter.commitPlayKeyStatistics(info, measures);
        } finally {
            StatisticsTracker.setEnabled(true);
        }
        assertEquals(motu + 1, MotuVideoPlayerMonitor.records().size());
        List<Object> commit = StatisticsTracker.getForwarder().commits().get(forwarded);
        assertEquals("vpm", commit.get(0));
        assertEquals("onePlay", commit.get(1));
        assertEquals("begin", ((Map<?, ?>) commit.get(2)).get("playType"));
        assertTrue(StatisticsTracker.getForwarder().fields.containsKey("vpm/onePlay"));
        PlayStatisticsCommitter.commitOneChangeStatistics(Collections.singletonMap("changeType", "2"),
                Collections.singletonMap("timeConsume", 3.0));
        assertEquals("oneChange", StatisticsTracker.getForwarder().commits().get(forwarded + 1).get(1));
    }
}
