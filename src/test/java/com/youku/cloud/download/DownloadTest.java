package com.youku.cloud.download;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.youku.cloud.player.YoukuPlayer;
import com.youku.cloud.utils.AppContext;
import com.youku.download.DownInfo;
import com.youku.download.DownLoaderListener;
import com.youku.download.InnerDownInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apps.qinqinxiong.com.qqbearsong.TestSupport;
import standin.ups.UpsServer;

import static apps.qinqinxiong.com.qqbearsong.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DownLoadManager against the config, UPS and CDN stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static final String VID = "XMTAwMDAy"; // 95 s: segments of 90 s and 5 s
    /**
     * Sizes follow from 70 bytes per ms: 90,000 × 70 = 6,300,000 and 5,000 × 70 = 350,000, so a
     * finished download reports totalByte 6,650,000 in onPrepared.
     */
    static final int SEG0 = 90000 * 70; // flvhd: 70 bytes a ms
    static final int SEG1 = 5000 * 70;
    /**
     * Started once for the class; tests share it and toggle holdSegments, so its request log also
     * grows across tests.
     */
    private static UpsServer ups;

    /**
     * The singleton that was present before the test, put back in tearDown.
     */
    private DownLoadManager original;
    private DownLoadManager manager;
    /** Listener calls in order, "name:args"; progress only as "onProgress". */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Progress fractions in arrival order; tests read the first and the last.
     */
    private final List<Double> progress = Collections.synchronizedList(new ArrayList<Double>());

    /**
     * Appends one entry per callback. The lists are synchronized because the test thread reads
     * them while callbacks add to them.
     */
    private final DownLoaderListener recorder = new DownLoaderListener() {
        @Override
        public void onPrepared(String vid, long totalByte, int totalSec, int videoQuality) {
            events.add("onPrepared:" + vid + "," + totalByte + "," + totalSec + "," + videoQuality);
        }

        @Override
        public void onStart(String vid) {
            events.add("onStart:" + vid);
        }

        @Override
        public void onProgress(String vid, double p, double speed) {
            events.add("onProgress");
            progress.add(p);
        }

        @Override
        public void onFinshed(String vid) {
            events.add("onFinshed:" + vid);
        }

        @Override
        public void onCancelled(String vid) {
            events.add("onCancelled:" + vid);
        }

        @Override
        public void onTimeout(String vid) {
            events.add("onTimeout:" + vid);
        }

        @Override
        public void onError(String vid, int code, Exception e) {
            events.add("onError:" + vid + "," + code + "," + e.getMessage());
        }

        @Override
        public void onDelete(String vid) {
            events.add("onDelete:" + vid);
        }
    };

    @BeforeClass
    public static void startServers() {
        TestSupport.startServer();
        ups = TestSupport.startUps();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startUps();
        original = DownLoadManager.getInstance();
        // Replacing the singleton lets code that calls DownLoadManager.getInstance() reach this
        // test's manager.
        manager = restart();
        manager.setDownLoaderListener(recorder);
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails while segments are held, so the next test does not start
        // with stalled transfers.
        ups.holdSegments(false);
        setInstance(original);
    }

    /** A new manager, as a new process builds it from what is stored. */
    private static DownLoadManager restart() throws Exception {
        Constructor<DownLoadManager> c = DownLoadManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        DownLoadManager m = c.newInstance();
        setInstance(m);
        return m;
    }

    private static void setInstance(DownLoadManager m) throws Exception {
        // Overwrites the static field directly, so the manager returned by getInstance changes for
        // all callers at once.
        Field f = DownLoadManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, m);
    }

    private boolean has(String event) {
        return events.contains(event);
    }

    /** Listener calls with runs of onProgress folded into one. */
    private List<String> folded() {
        List<String> out = new ArrayList<>();
        // A synchronizedList must be locked by hand while iterating; otherwise a callback adding
        // during the loop could throw ConcurrentModificationException.
        synchronized (events) {
            for (String e : events) {
                // Only consecutive onProgress entries collapse: [onStart, onProgress, onProgress,
                // onFinshed] becomes [onStart, onProgress, onFinshed], while other repeated events
                // are kept.
                if (out.isEmpty() || !(e.equals("onProgress") && out.get(out.size() - 1).equals(e))) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    private File file(String vid, String name) {
        // The save path is joined to the vid with no separator added, so it must end with one. An
        // empty name gives the video's directory.
        return new File(manager.getSaveAbsolutePath() + vid + File.separator + name);
    }

    private boolean upsAsked(String vid) {
        for (String q : ups.requests()) {
            // Matching on "vid=X&" or a trailing "vid=X" stops one id from matching another that
            // merely starts with it.
            if (q.contains("vid=" + vid + "&") || q.endsWith("vid=" + vid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadsEverySegmentAndWritesThePlayList() throws Exception {
        assertTrue(manager.addNewTask(VID, "", "", 2));
        // A second add of the same vid is refused while the first task exists.
        assertFalse(manager.addNewTask(VID, "", "", 2));
        idleUntil(() -> has("onFinshed:" + VID), 10000);
        // Expected: 6,650,000 bytes, 95 seconds and quality 2, then start, progress and finish,
        // with nothing else in between.
        assertEquals(List.of("onPrepared:" + VID + "," + (SEG0 + SEG1) + ",95,2", "onStart:" + VID, "onProgress",
                "onFinshed:" + VID), folded());
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
        assertEquals(SEG0, file(VID, "0").length());
        assertEquals(SEG1, file(VID, "1").length());
        File dir = file(VID, "");
        // Lines are separated by \r\n, and each segment appears as its whole-second duration
        // followed by its absolute path.
        assertEquals("#EXTM3U\r\n#EXTINF:90\r\n" + dir + File.separator + "0\r\n#EXTINF:5\r\n" + dir + File.separator
                + "1\r\n#EXT-X-ENDLIST\r\n", new String(Files.readAllBytes(file(VID, "play.m3u8").toPath()),
                StandardCharsets.UTF_8));
        DownInfo info = manager.getDownInfoByVid(VID);
        assertTrue(info.isDone());
        assertEquals(file(VID, "play.m3u8").getPath(), info.getM3u8Path());
        assertEquals(List.of(info), manager.getDownInfos());
    }

    @Test
    public void aNewPlayListReplacesALongerOneLeftOnDisk() throws Exception {
        // an earlier download of the same video, cut in three segments, left its play list
        File dir = file(VID, "");
        assertTrue(dir.mkdirs());
        // The old list has three entries and is longer than the new one, so any leftover tail
        // would show up after the new #EXT-X-ENDLIST.
        String old = "#EXTM3U\r\n#EXTINF:40\r\n" + dir + File.separator + "0\r\n#EXTINF:40\r\n" + dir + File.separator
                + "1\r\n#EXTINF:15\r\n" + dir + File.separator + "2\r\n#EXT-X-ENDLIST\r\n";
        Files.write(file(VID, "play.m3u8").toPath(), old.getBytes(StandardCharsets.UTF_8));
        manager.addNewTask(VID, "", "", 2);
        idleUntil(() -> has("onFinshed:" + VID), 10000);
        assertEquals("#EXTM3U\r\n#EXTINF:90\r\n" + dir + File.separator + "0\r\n#EXTINF:5\r\n" + dir + File.separator
                + "1\r\n#EXT-X-ENDLIST\r\n", new String(Files.readAllBytes(file(VID, "play.m3u8").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void aDownloadedVideoPlaysOfflineWithoutUps() throws Exception {
        manager.addNewTask(VID, "", "", 2);
        idleUntil(() -> has("onFinshed:" + VID), 10000);
        // the host's part: the media player knows the local play list
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(manager.getDownInfoByVid(VID).getM3u8Path()),
                new ShadowMediaPlayer.MediaInfo(95000, 0));
        // Counted before playback, so the final assertion shows that playing the local list made
        // no UPS request.
        int asked = ups.requests().size();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YoukuPlayer player = new YoukuPlayer(activity);
        player.setDisplayContainer(new FrameLayout(activity));
        player.playLocalVideo(VID, null);
        idleUntil(() -> {
            // Advancing the main looper 500 ms per poll lets the shadow media player move its
            // position forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return player.getCurrentPosition() > 0;
        }, 5000);
        assertEquals(asked, ups.requests().size());
    }

    @Test
    public void stopThenRetryResumesTheSegmentFromDisk() throws Exception {
        ups.holdSegments(true);
        manager.addNewTask(VID, "", "", 2);
        idleUntil(() -> file(VID, "0").length() == SEG0 / 2, 10000);
        assertTrue(manager.stopDownLoad(VID));
        ups.holdSegments(false);
        // Releasing the hold lets the stalled transfer end, so the cancel can be delivered.
        idleUntil(() -> has("onCancelled:" + VID), 5000);
        long kept = file(VID, "0").length();
        assertTrue(kept < SEG0);
        // A stopped task keeps its partial file and stays unfinished.
        assertFalse(manager.getDownInfoByVid(VID).isDone());

        events.clear();
        progress.clear();
        assertTrue(manager.retryDownLoad(VID));
        idleUntil(() -> has("onFinshed:" + VID), 10000);
        assertEquals("onStart:" + VID, folded().get(1));
        // the first progress counts what was on disk: the rest of the segment was asked for by range
        assertTrue(progress.get(0) >= (double) kept / (SEG0 + SEG1));
        assertEquals(SEG0, file(VID, "0").length());
        assertEquals(SEG1, file(VID, "1").length());
    }

    @Test
    public void deleteStopsTheDownloadAndRemovesItsFiles() throws Exception {
        ups.holdSegments(true);
        manager.addNewTask(VID, "", "", 2);
        idleUntil(() -> file(VID, "0").length() == SEG0 / 2, 10000);
        assertTrue(manager.deleteDownLoad(VID));
        ups.holdSegments(false);
        idleUntil(() -> has("onCancelled:" + VID), 5000);
        // progress the task had posted before may still arrive; then the cancel, nothing else
        assertTrue(events.indexOf("onDelete:" + VID) < events.indexOf("onCancelled:" + VID));
        assertEquals("onCancelled:" + VID, events.get(events.size() - 1));
        assertFalse(file(VID, "").exists());
        assertNull(manager.getDownInfoByVid(VID));
        assertTrue(manager.getDownInfos().isEmpty());
        // After a delete the vid is unknown, so deleting it again returns false.
        assertFalse(manager.deleteDownLoad(VID));
    }

    @Test
    public void restartKeepsTheListAndUnfinishedDownloadsStartAgain() throws Exception {
        String other = "XMTAwMDAx"; // 180 s
        manager.addNewTask(VID, "", "", 2);
        idleUntil(() -> has("onFinshed:" + VID), 10000);
        manager.setStartWhenPrepared(false);
        manager.addNewTask(other, "", "", 2);
        // The other video's total is 180,000 × 70 = 12,600,000 bytes. With startWhenPrepared off
        // it stays prepared but unstarted.
        idleUntil(() -> has("onPrepared:" + other + "," + 180000 * 70 + ",180,2"), 5000);

        manager = restart(); // no listener
        assertEquals(2, manager.getDownInfos().size());
        assertTrue(manager.getDownInfoByVid(VID).isDone());
        assertFalse(manager.getDownInfoByVid(other).isDone());
        // Deleting works on a restored manager even though it has no listener.
        assertTrue(manager.deleteDownLoad(VID));
        assertFalse(file(VID, "").exists());

        manager.setDownLoaderListener(recorder);
        events.clear();
        assertTrue(manager.startDownLoad(other));
        idleUntil(() -> has("onFinshed:" + other), 10000);
        // A further restart restores only the remaining video, which shows that both the delete
        // and the finish were stored.
        assertEquals(List.of(other), vids(restart().getDownInfos()));
        assertTrue(manager.getDownInfoByVid(other).isDone());

        // built before the SDK's context is set: it restores nothing but answers
        Field context = AppContext.class.getDeclaredField("context");
        context.setAccessible(true);
        Object app = context.get(null);
        // Clearing the SDK context makes the new manager behave as one built before setup. The
        // finally block restores the context for later tests.
        context.set(null, null);
        try {
            assertNull(restart().getDownInfoByVid(other));
        } finally {
            context.set(null, app);
        }
    }

    private static List<String> vids(List<DownInfo> infos) {
        List<String> out = new ArrayList<>();
        for (DownInfo info : infos) {
            out.add(info.getVid());
        }
        return out;
    }

    @Test
    public void aVideoThatMayNotBeSavedIsRefusedBeforeUps() throws Exception {
        String banned = "XMTAwMDEz"; // "ban": 1 in the catalog
        manager.addNewTask(banned, "", "", 2);
        idleUntil(() -> !events.isEmpty(), 5000);
        assertEquals(List.of("onError:" + banned + ",-108,视频无权限下载！"), events);
        // The refusal happens before any UPS request for this id.
        assertFalse(upsAsked(banned));
    }

    @Test
    public void upsErrorReachesOnError() throws Exception {
        manager.addNewTask("XMnone", "", "", 2);
        idleUntil(() -> !events.isEmpty(), 5000);
        assertEquals(List.of("onError:XMnone,-100,no such video: XMnone"), events);
        assertTrue(upsAsked("XMnone"));
    }

    @Test
    public void aMissingSegmentIsAnExpiredUrlThatRetryRenews() throws Exception {
        manager.setStartWhenPrepared(false);
        manager.addNewTask(VID, "", "", 2);
        idleUntil(() -> folded().size() == 1, 5000);
        InnerDownInfo info = (InnerDownInfo) manager.getDownInfoByVid(VID);
        info.getDownLoadItems().get(1).setUrl(info.getDownLoadItems().get(1).getUrl().replace("/1.ts", "/7.ts"));
        assertTrue(manager.startDownLoad(VID));
        // After onPrepared, the next events expected are onStart, folded progress and onError,
        // four in all.
        idleUntil(() -> folded().size() == 4, 10000);
        assertEquals("onError:" + VID + ",-14,下载地址过期，请重试", folded().get(3));
        // Segment 0 is already complete when segment 1 fails.
        assertEquals(SEG0, file(VID, "0").length());

        manager.setStartWhenPrepared(true);
        assertTrue(manager.retryDownLoad(VID));
        idleUntil(() -> has("onFinshed:" + VID), 10000);
        // After the retry, segment 1 arrives in full, so the rewritten address was not used again.
        assertEquals(SEG1, file(VID, "1").length());
    }
}
