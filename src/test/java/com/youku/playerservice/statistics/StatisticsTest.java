/*
 * Drives the player controller through whole plays under Robolectric and checks the statistics it
 * reports. In setUp, each test records how long the monitor's record list and the forwarder's
 * commit list are; it then plays or calls the reporting code, and motu() and forwarded() read only
 * the entries added after that. Playback time follows the main looper's shadow clock, which
 * until() moves on in one-second steps while it polls, so a 95 s video ends after a few seconds of
 * real time. setUp registers every segment URL the UPS server gives for the video with the shadow
 * media player; tests that need a stall or an error register their own entry for the mp4hd first
 * segment before playing. The two servers are started once per class, and their addresses reach
 * the player through system properties.
 */
package com.youku.playerservice.statistics;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.ut.mini.UTAnalytics;
import com.youku.cloud.base.StatsReporter;
import com.youku.cloud.utils.AppContext;
import com.youku.playerservice.NativePlayerController;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.statistics.forward.PlayStatisticsCommitter;
import com.youku.playerservice.statistics.forward.StatisticsTracker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.stats.StatsServer;
import standin.ups.UpsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The statistics the player SDK sends, against the analytics stand-ins and the stats server
 * stand-in; the play statistics follow a real play of the engine against the UPS stand-in, with
 * the PlayerTracker wired as BasePlayerPlugin.initPlayer wires it.
 */
@RunWith(RobolectricTestRunner.class)
// PlaybackStatistics' clock (System.nanoTime) then follows the player's, the shadow clock
@Config(instrumentedPackages = "com.youku.playerservice.statistics.PlaybackStatistics")
public class StatisticsTest {
    static final String VID = "XMTAwMDAy"; // 95 s: segments of 90 s and 5 s
    /**
     * Shared by all tests: started once in startStats and stopped in stopStats.
     */
    private static StatsServer stats;
    private static UpsServer ups;

    /**
     * Set by attach(), so every test that plays gets a fresh controller.
     */
    private NativePlayerController controller;
    /**
     * Size of the monitor's record list when setUp ran; motu() and until()'s failure message skip
     * everything before it, so records left in the same list by earlier tests are ignored.
     */
    private int motuFrom;
    /**
     * The same for the forwarder's commit list, read by forwarded().
     */
    private int forwardedFrom;

    @BeforeClass
    public static void startStats() throws Exception {
        stats = StatsServer.start(0);
        // The stats server's URL reaches the reporting code through the youku.stats.host system
        // property.
        System.setProperty("youku.stats.host", stats.getBaseUrl());
        // The UPS server answers from the catalog and stream files; setUp takes the test video's
        // segment URLs from it.
        ups = UpsServer.start(0, new File("stubs/content/catalog.json"), new File("stubs/standin/ups/streams.json"));
    }

    @AfterClass
    public static void stopStats() {
        stats.stop();
        // Cleared so that later test classes in the same JVM do not see the addresses of stopped
        // servers.
        System.clearProperty("youku.stats.host");
        ups.stop();
    }

    @Before
    public void setUp() {
        // Points the player's UPS requests at the local UPS server; the property is cleared again
        // in tearDown.
        System.setProperty("orange.player_network_ups.ups_domain", ups.getBaseUrl());
        // All three stream types get their segments registered, so the shadow player knows the
        // durations whichever quality a test plays.
        for (String type : new String[] {"3gphd", "flvhd", "mp4hd"}) {
            List<String> urls = ups.segmentUrls(VID, type);
            for (int n = 0; n < urls.size(); n++) {
                // MediaInfo takes the duration and the preparation delay: the first segment lasts
                // 90 000 ms, any later one 5 000 ms, and each one prepares at once.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urls.get(n)),
                        new ShadowMediaPlayer.MediaInfo(n == 0 ? 90000 : 5000, 0));
            }
        }
        motuFrom = MotuVideoPlayerMonitor.records().size();
        forwardedFrom = StatisticsTracker.getForwarder().commits().size();
    }

    @After
    public void tearDown() {
        System.clearProperty("orange.player_network_ups.ups_domain");
        // Only the two stall tests set this limit; clearing it after every test keeps it out of
        // the tests that follow.
        System.clearProperty("orange.autoQualitySwitch.impairmentTimeLimit");
    }

    /** The controller with its tracker, as BasePlayerPlugin.initPlayer sets them up. */
    private void attach() {
        // A fresh activity, run through its lifecycle, gives the controller its context and its
        // surface view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new NativePlayerController(activity, new PlayRequest());
        controller.setSurfaceView(new SurfaceView(activity));
        // The tracker is not kept in a field; the tests see its work only through the monitor's
        // records and the forwarder's commits.
        new PlayerTracker(activity, controller);
        controller.setPlayStatistics(new PlayTimeStatistics());
    }

    private void play(int quality) throws InterruptedException {
        attach();
        VideoPlayInfo info = new VideoPlayInfo(VID);
        // Tests pass -1 or 1. The tests that register their own mp4hd first segment pass 1, so
        // they rely on quality 1 selecting the mp4hd stream; qualitySwitchGivesOneChange shows 1
        // reported as 高清.
        info.defaultQuality = quality;
        controller.playVideo(info);
        // Allows up to 5 s of player clock for the start, before any waiting specific to the test.
        until(() -> controller.isPlaying(), 5000);
    }

    /**
     * Runs the main looper until the condition holds, letting the clock go on by a second every
     * 50 ms up to clockMs; fails after that and at least 5 s.
     */
    private void until(BooleanSupplier condition, long clockMs) throws InterruptedException {
        // Wall-clock deadline: the loop goes on while either part of the clock budget is unused or
        // this deadline has not passed.
        long end = System.currentTimeMillis() + 5000;
        // i counts polls, and i/10 is integer division, so each block of ten polls is one clock
        // second. With clockMs 5000 the clock moves at i = 10, 20, …, 50 and stops from i = 60
        // (6000 > 5000); after that only the wall deadline keeps the loop going. With clockMs 0
        // the first test holds only for i = 1..9 and the clock never moves, so the loop just runs
        // due messages for at least 5 s.
        for (int i = 1; i / 10 * 1000L <= clockMs || System.currentTimeMillis() < end; i++) {
            // Runs the main-looper messages due at the current clock time, so player callbacks and
            // tracker reports arrive before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A real 5 ms pause between polls; ten of them make at least 50 ms of wall time per
            // clock second.
            Thread.sleep(5);
            if (i % 10 == 0 && i / 10 * 1000L <= clockMs) {
                // Moves playback on by one second of clock and runs every message that falls due
                // in it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        // The failure message lists this test's monitor records, which shows how far the play got.
        fail("timed out: " + MotuVideoPlayerMonitor.records().subList(motuFrom, MotuVideoPlayerMonitor.records().size()));
    }

    /** The monitor's records of this test with this event: [dimensions, measures] each. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>[]> motu(String event) {
        List<Map<String, Object>[]> found = new ArrayList<>();
        List<List<Object>> records = MotuVideoPlayerMonitor.records();
        // Records are lists of [event, dimensions, measures], searched in the order they were
        // recorded, so index 0 of the result is this test's first record of that event.
        for (List<Object> r : records.subList(motuFrom, records.size())) {
            if (event.equals(r.get(0))) {
                found.add(new Map[] {(Map<String, Object>) r.get(1), (Map<String, Object>) r.get(2)});
            }
        }
        return found;
    }

    /** The forwarder's commits of this test with this event: [dimensions, measures] each. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>[]> forwarded(String event) {
        List<Map<String, Object>[]> found = new ArrayList<>();
        List<List<Object>> commits = StatisticsTracker.getForwarder().commits();
        for (List<Object> c : commits.subList(forwardedFrom, commits.size())) {
            // Commits carry one more leading field, the namespace ("vpm" in
            // routingFollowsTheSwitch), so the event sits at index 1 and the maps at 2 and 3.
            if (event.equals(c.get(1))) {
                found.add(new Map[] {(Map<String, Object>) c.get(2), (Map<String, Object>) c.get(3)});
            }
        }
        return found;
    }

    private List<String> playTypes() {
        List<String> types = new ArrayList<>();
        // Kept in recording order, so a finished view reads begin then end.
        for (Map<String, Object>[] r : motu("onePlay")) {
            types.add((String) r[0].get("playType"));
        }
        return types;
    }

    /** A play to its end, then the player closed: one view (begin, end) and the normal quit code. */
    @Test
    public void playToItsEndGivesOnePlayWithTheNormalQuitCode() throws InterruptedException {
        play(-1);
        // Up to 100 s of clock covers the 95 s video; the player is destroyed only after it
        // reaches state 11.
        until(() -> controller.getCurrentState() == 11, 100000);
        controller.destroy();
        // Destroying the player is what produces the end record; this wait runs the looper without
        // moving the clock.
        until(() -> playTypes().contains("end"), 0);
        assertEquals(java.util.Arrays.asList("begin", "end"), playTypes());
        Map<String, Object>[] begin = motu("onePlay").get(0);
        assertEquals(VID, begin[0].get("vid"));
        // Measures come back as Double, so the expected value is written 2.0.
        assertEquals(2.0, begin[1].get("beginStage"));
        // start-up timing goes into the report
        assertTrue(begin[1].containsKey("ups_url_req_times"));
        assertTrue(begin[1].containsKey("D_create_prepare"));
        List<Map<String, Object>[]> quit = motu("playing");
        assertEquals(1, quit.size());
        assertEquals("-998", quit.get(0)[0].get("errorCode"));
        assertEquals("返回", quit.get(0)[0].get("quitType"));
        assertEquals(begin[0].get("vvId"), quit.get(0)[0].get("vvId"));
        assertTrue(motu("beforePlay").isEmpty());
    }

    /** The end report's time played (ms): from the real start to the end, without a pause. */
    @Test
    public void timePlayedLeavesOutThePause() throws InterruptedException {
        play(-1);
        // Waits for 20 s of position with up to 25 s of clock, so the pause falls inside the
        // first, 90 s segment.
        until(() -> controller.getCurrentPosition() >= 20000, 25000);
        controller.pausePlayback();
        Thread.sleep(500); // the engine and the tracker take the pause before the clock goes on
        // 30 s of clock pass while paused. If they counted, the time played would come to about 95
        // 000 + 30 000 = 125 000 ms, far outside the 3 000 ms margin checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.start();
        until(() -> controller.getCurrentState() == 11, 100000);
        controller.destroy();
        until(() -> playTypes().contains("end"), 0);
        // Index 1 is the end record, because begin is recorded first.
        double played = (Double) motu("onePlay").get(1)[1].get("duration");
        assertTrue("played " + played, Math.abs(played - 95000) < 3000);
    }

    /** A UPS error: "beforePlay" with the mapped code (200/-6001 gives 26001), and the failed ad request. */
    @Test
    public void upsErrorGivesBeforePlayWithTheMappedCode() throws InterruptedException {
        attach();
        controller.playVideo(new VideoPlayInfo("XMnone"));
        // Waits for both reports without moving the clock, since they follow from the UPS answer
        // and not from playback.
        until(() -> !motu("beforePlay").isEmpty() && !motu("adPlayError").isEmpty(), 0);
        Map<String, Object> error = motu("beforePlay").get(0)[0];
        assertEquals("26001", error.get("errorCode"));
        assertEquals("false", String.valueOf(error.get("isSuccess")));
        assertEquals("1", motu("adPlayError").get(0)[0].get("adErrorType"));
        assertEquals("-6001", motu("adPlayError").get(0)[0].get("adErrorCode"));
        // Only a begin record: after the failed UPS request no end record follows, and no quit
        // report either.
        assertEquals(Collections.singletonList("begin"), playTypes());
        assertTrue(motu("playing").isEmpty());
    }

    /** A player error after the view report was sent is not reported again; the view ends. */
    @Test
    public void playerErrorWhilePlayingEndsTheView() throws InterruptedException {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(90000, 0);
        // At 2 000 ms into the segment the shadow player raises error what 1, extra -1004
        // (MediaPlayer's MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO).
        broken.scheduleErrorAtOffset(2000, 1, -1004);
        // Registered after setUp, so it replaces the plain 90 s entry for the mp4hd first segment
        // that play(1) loads.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ups.segmentUrls(VID, "mp4hd").get(0)), broken);
        play(1);
        // Up to 5 s of clock is enough to pass the 2 s error offset and reach the end record.
        until(() -> playTypes().contains("end"), 5000);
        assertEquals(java.util.Arrays.asList("begin", "end"), playTypes());
        assertTrue(motu("playing").isEmpty());
        assertTrue(motu("beforePlay").isEmpty());
    }

    /** A seek: "oneChange" of type 2 from the second before to the second after. */
    @Test
    public void seekGivesOneChange() throws InterruptedException {
        play(-1);
        // Seeks from about 3 s of position, so changeStateBefore, a string of seconds, is checked
        // loosely as under 10.
        until(() -> controller.getCurrentPosition() >= 3000, 4000);
        controller.seekTo(30000);
        until(() -> !forwarded("oneChange").isEmpty(), 3000);
        Map<String, Object> seek = forwarded("oneChange").get(0)[0];
        assertEquals("2", seek.get("changeType"));
        assertEquals(VID, seek.get("vid"));
        assertTrue(Double.parseDouble((String) seek.get("changeStateBefore")) < 10);
        assertTrue(Double.parseDouble((String) seek.get("changeStateAfter")) >= 30);
    }

    /** A smooth quality switch: "oneChange" of type 0, a success, from 高清 (1) to 标清 (2). */
    @Test
    public void qualitySwitchGivesOneChange() throws InterruptedException {
        play(1);
        controller.dispatchEvent(2, true);
        // The change is read from the forwarder, not the monitor; routingFollowsTheSwitch shows
        // oneChange always going there.
        until(() -> !forwarded("oneChange").isEmpty(), 3000);
        Map<String, Object> change = forwarded("oneChange").get(0)[0];
        assertEquals("0", change.get("changeType"));
        assertEquals("1", change.get("isSuccess"));
        assertEquals("高清", change.get("changeStateBefore"));
        assertEquals("标清", change.get("changeStateAfter"));
    }

    /** A stall while playing: "impairment" with its duration and order. */
    @Test
    public void stallGivesImpairment() throws InterruptedException {
        // With a limit of 10, the 500 ms underrun below counts as an impairment;
        // stallUnderTheLimitIsDropped uses 60000 for the same stall and expects none.
        System.setProperty("orange.autoQualitySwitch.impairmentTimeLimit", "10");
        ShadowMediaPlayer.MediaInfo stalling = new ShadowMediaPlayer.MediaInfo(90000, 0);
        // At 3 000 ms into the segment the shadow player stops delivering data for 500 ms.
        stalling.scheduleBufferUnderrunAtOffset(3000, 500);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ups.segmentUrls(VID, "mp4hd").get(0)), stalling);
        play(1);
        // Up to 6 s of clock covers the 3 s offset plus the stall.
        until(() -> !motu("impairment").isEmpty(), 6000);
        Map<String, Object>[] stall = motu("impairment").get(0);
        assertEquals(VID, stall[0].get("vid"));
        assertEquals(1.0, stall[1].get("impairmentOrder"));
        // Only the lower bound, the limit of 10, is checked, not the 500 ms itself.
        assertTrue((Double) stall[1].get("impairmentDuration") >= 10);
    }

    /** The heartbeat (its switch on by default) after a minute of play. */
    @Test
    public void heartbeatAfterAMinuteOfPlay() throws InterruptedException {
        play(-1);
        // Read from the forwarder, like oneChange, even though the switch is on; up to 70 s of
        // clock allows for the minute of play.
        until(() -> !forwarded("playHeartbeat").isEmpty(), 70000);
        Map<String, Object> beat = forwarded("playHeartbeat").get(0)[0];
        assertEquals(VID, beat.get("vid"));
        assertEquals("1", beat.get("isPlayer"));
    }

    /** Main codes 101-106 go to 20000+, 200 keeps only -6001..-6004, -5001 (negated) and 4000x. */
    @Test
    public void errorCodeMapping() {
        // Worked cases: main code 103 becomes 20000 + 103 = 20103 whatever the sub-code. Under 200
        // the sub-code decides: -6002 gives 20000 + 6002 = 26002, -5001 gives 25001, 40002 is
        // kept, and -6005 falls outside the ranges and gives 0. A main code outside both ranges,
        // such as 3001, is returned as it is.
        assertEquals(20103, ErrorTracker.mapErrorCode(103, 7));
        assertEquals(26002, ErrorTracker.mapErrorCode(200, -6002));
        assertEquals(25001, ErrorTracker.mapErrorCode(200, -5001));
        assertEquals(40002, ErrorTracker.mapErrorCode(200, 40002));
        assertEquals(0, ErrorTracker.mapErrorCode(200, -6005));
        assertEquals(3001, ErrorTracker.mapErrorCode(3001, 5));
        attach();
        // A listener over a second tracker on its own activity, which reuses the controller from
        // attach().
        PlayerTrackListener listener = new PlayerTrackListener(new PlayerTracker(
                Robolectric.buildActivity(Activity.class).setup().get(), controller));
        PlayerError error = new PlayerError(null);
        error.setErrorCode(1001);
        // Of the string codes, only 1001 is mapped (to 21001); 40005, 1006 and the bare sub-code
        // -6001 come back unchanged.
        assertEquals("21001", listener.getErrorCode("1001", error));
        error.setErrorCode(40005);
        assertEquals("40005", listener.getErrorCode("40005", error));
        error.setErrorCode(1006);
        assertEquals("1006", listener.getErrorCode("1006", error));
        error.setErrorCode(-6001);
        assertEquals("-6001", listener.getErrorCode("-6001", error));
    }

    /** Which codes go out as failures, and which player errors count as retryable. */
    @Test
    public void reportableAndRetryableErrors() {
        attach();
        PlayerTracker tracker = new PlayerTracker(Robolectric.buildActivity(Activity.class).setup().get(), controller);
        // errorReporter is read straight from a PlayerStatistics built on the application context
        // and the tracker above.
        ErrorTracker errors = new PlayerStatistics(RuntimeEnvironment.getApplication(), new VideoPlayInfo(VID),
                controller, tracker).errorReporter;
        // Codes in the two lists pair up at range edges: 31612 counts and 31613 does not, and the
        // same holds for 33599 and 33600 and for 40001 and 40003. Among negative codes, -997..-999
        // count, while -991, -995 and -996 do not.
        for (int code : new int[] {12000, 13001, 15401, 26001, 30000, 30015, 31612, 31419, 33599, 40001, -997, -998, -999}) {
            assertTrue(String.valueOf(code), errors.isReportableError(code));
        }
        for (int code : new int[] {0, 9999, 30019, 31613, 33600, 40003, -991, -995, -996}) {
            assertFalse(String.valueOf(code), errors.isReportableError(code));
        }
        // Both arguments matter: 1006 is retryable with 30005 but not with 20000, and 30005 is not
        // retryable with 1.
        assertTrue(tracker.isRetryableError(1006, 30005));
        assertTrue(tracker.isRetryableError(1111, 14000));
        assertFalse(tracker.isRetryableError(1006, 20000));
        assertFalse(tracker.isRetryableError(1, 30005));
    }

    /** A stall shorter than the limit (autoQualitySwitch/impairmentTimeLimit) is not reported. */
    @Test
    public void stallUnderTheLimitIsDropped() throws InterruptedException {
        // 60000 is far above the 500 ms stall scheduled below, so no impairment is expected.
        System.setProperty("orange.autoQualitySwitch.impairmentTimeLimit", "60000");
        ShadowMediaPlayer.MediaInfo stalling = new ShadowMediaPlayer.MediaInfo(90000, 0);
        stalling.scheduleBufferUnderrunAtOffset(3000, 500);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ups.segmentUrls(VID, "mp4hd").get(0)), stalling);
        play(1);
        // A position of 6 s is past the stall at 3 s plus its 500 ms.
        until(() -> controller.getCurrentPosition() >= 6000, 8000);
        controller.destroy();
        // Waiting for the end record lets every report of the view go out before the absence of an
        // impairment is asserted.
        until(() -> playTypes().contains("end"), 0);
        assertTrue(motu("impairment").isEmpty());
    }

    @Test
    public void playBeaconReachesTheStatsServer() throws InterruptedException {
        // Arguments map to beacon fields as asserted: the first to vvid, the second to vid, 1200
        // to clb and the last, 95, to pt; the others are not checked.
        StatsReporter.sendPlayStats("vv1", "XMTAwMDAy", 1200, 2, 30, 1, "default", 1, 95);
        long end = System.currentTimeMillis() + 5000;
        // Polls with real sleeps for up to 5 s, without running the main looper, until the server
        // has received a beacon.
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
        // Only the last hit is checked, because the tracker's list may already hold hits from
        // earlier calls.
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
        // Counts are taken right before the commits, separately from setUp's, so the growth of
        // each list can be checked exactly.
        int motu = MotuVideoPlayerMonitor.records().size();
        int forwarded = StatisticsTracker.getForwarder().commits().size();
        PlayStatisticsCommitter.commitPlayKeyStatistics(info, measures);
        assertEquals(motu + 1, MotuVideoPlayerMonitor.records().size());
        assertEquals("onePlay", MotuVideoPlayerMonitor.records().get(motu).get(0));
        // With the switch on, the forwarder gets nothing.
        assertEquals(forwarded, StatisticsTracker.getForwarder().commits().size());
        StatisticsTracker.setEnabled(false);
        try {
            PlayStatisticsCommitter.commitPlayKeyStatistics(info, measures);
        } finally {
            // The switch is static state. It is turned back on in finally, because if it were left
            // off the other tests would find their records on the forwarder instead of the
            // monitor.
            StatisticsTracker.setEnabled(true);
        }
        // Still motu + 1: the second commit did not reach the monitor.
        assertEquals(motu + 1, MotuVideoPlayerMonitor.records().size());
        List<Object> commit = StatisticsTracker.getForwarder().commits().get(forwarded);
        assertEquals("vpm", commit.get(0));
        assertEquals("onePlay", commit.get(1));
        assertEquals("begin", ((Map<?, ?>) commit.get(2)).get("playType"));
        // The forwarder also keeps a fields entry keyed by namespace and event.
        assertTrue(StatisticsTracker.getForwarder().fields.containsKey("vpm/onePlay"));
        // Committed with the switch back on, yet it reaches the forwarder, at forwarded + 1, right
        // after the vpm commit.
        PlayStatisticsCommitter.commitOneChangeStatistics(Collections.singletonMap("changeType", "2"),
                Collections.singletonMap("timeConsume", 3.0));
        assertEquals("oneChange", StatisticsTracker.getForwarder().commits().get(forwarded + 1).get(1));
    }
}
