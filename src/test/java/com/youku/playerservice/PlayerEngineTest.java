/*
 * Tests NativePlayerController against a UpsServer that is started once per class from two stub
 * JSON files; its base URL reaches the engine through the "orange.player_network_ups.ups_domain"
 * system property. Each test gets a fresh controller with a SurfaceView and a dynamic-proxy
 * PlayerListener2 that records every callback as a string in events. until, has and names poll and
 * read that list while driving the main looper, and ShadowMediaPlayer media info gives each
 * segment of the video its duration. Tests drive playVideo, pause, seek, quality change, stop and
 * loop mode, then compare events, states, positions and request counts.
 */
package com.youku.playerservice;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import com.youku.playerservice.error.PlayerError;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ups.UpsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The engine through NativePlayerController, as VideoContainerView creates it, against the UPS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEngineTest {
    static final String VID = "XMTAwMDAy"; // 95 s: segments of 90 s and 5 s
    private static UpsServer ups;

    private NativePlayerController controller;
    /** Listener calls in order: "name" or "name:arg,arg". */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** The engine's state when the listeners heard an error: a stall tick may follow it. */
    private int stateAtError;

    @BeforeClass
    public static void startUps() throws Exception {
        // Started once for the class; setUp reads its base URL before each test.
        ups = UpsServer.start(0, new File("stubs/content/catalog.json"), new File("stubs/standin/ups/streams.json"));
    }

    @AfterClass
    public static void stopUps() {
        ups.stop();
        // Cleared so the address does not leak into other test classes.
        System.clearProperty("orange.player_network_ups.ups_domain");
    }

    @Before
    public void setUp() {
        // Set again before every test because upsErrorsReachTheListeners replaces it with an
        // unreachable address.
        System.setProperty("orange.player_network_ups.ups_domain", ups.getBaseUrl());
        // The host's part: media info for every segment the stand-in's answers name.
        for (String type : new String[] {"3gphd", "flvhd", "mp4hd"}) {
            List<String> urls = ups.segmentUrls(VID, type);
            // Index 0 gets 90000 ms and every later segment 5000 ms, matching the 95 s video in
            // two segments; this holds for each of the three types.
            for (int n = 0; n < urls.size(); n++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urls.get(n)),
                        new ShadowMediaPlayer.MediaInfo(n == 0 ? 90000 : 5000, 0));
            }
        }
        // A default request; loopPlayStartsAgainAtTheVideoNotThePreRollAd replaces this controller
        // with one in loop mode.
        newController(new PlayRequest());
    }

    /** A controller for the request, as VideoContainerView creates it, its listener calls going to events. */
    private void newController(PlayRequest request) {
        Application app = RuntimeEnvironment.getApplication();
        controller = new NativePlayerController(app, request);
        controller.setSurfaceView(new SurfaceView(app));
        // The proxy answers every listener method: it records the name, appending the arguments
        // except for calls with none, onGetVideoInfoSuccess and onNewRequest, and returns false
        // for boolean methods and null otherwise. For example, onError(null, 1, -1004) is recorded
        // as "onError:null,1,-1004".
        controller.addPlayEventListener((PlayerListener2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlayerListener2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onError")) {
                        // The state is read inside the callback, before anything after the error
                        // can change it.
                        stateAtError = controller.getCurrentState();
                    }
                    events.add(method.getName() + (args == null || method.getName().equals("onGetVideoInfoSuccess")
                            || method.getName().equals("onNewRequest") ? "" : ":" + join(args)));
                    return method.getReturnType() == boolean.class ? false : null;
                }));
    }

    private static String join(Object[] args) {
        StringBuilder s = new StringBuilder();
        for (Object a : args) {
            // A PlayerError is written as "main/sub", such as "200/-6001"; other arguments use
            // their string form, and null appears as "null".
            s.append(s.length() > 0 ? "," : "").append(a instanceof PlayerError
                    ? ((PlayerError) a).getMainCode() + "/" + ((PlayerError) a).getSubCode() : a);
        }
        return s.toString();
    }

    /**
     * Runs the main looper until the condition holds, letting the clock go on by a second every
     * 50 ms up to clockMs; fails after that and at least 15 s (room for a busy machine).
     */
    private void until(BooleanSupplier condition, long clockMs) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Each pass idles the looper, checks, and sleeps 5 ms; every tenth pass moves the clock on
        // by one second while i/10*1000 is at most clockMs. With clockMs 3000, the clock moves at
        // passes 10, 20 and 30, then stops; the loop goes on until both that budget and 15 s of
        // wall time are used.
        for (int i = 1; i / 10 * 1000L <= clockMs || System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
            if (i % 10 == 0 && i / 10 * 1000L <= clockMs) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        // The failure message carries every recorded event, for diagnosis.
        fail("timed out: " + events);
    }

    private boolean has(String event) {
        synchronized (events) {
            return events.contains(event);
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        synchronized (events) {
            for (String e : events) {
                // Splitting on ":" keeps only the method name, dropping the arguments.
                names.add(e.split(":")[0]);
            }
        }
        return names;
    }

    private void play(VideoPlayInfo info) throws InterruptedException {
        controller.playVideo(info);
        // play returns only once the first real video start has been heard.
        until(() -> has("onRealVideoStart"), 5000);
    }

    @Test
    public void playsToCompletionWithListenerOrder() throws InterruptedException {
        play(new VideoPlayInfo(VID));
        until(() -> names().contains("onCompletion"), 100000);
        List<String> names = names();
        List<String> order = new ArrayList<>();
        for (String n : names) {
            // Only the listed names are kept, and a name equal to the one before it is dropped, so
            // the many position updates collapse to one entry; the result must match the list
            // exactly.
            if (Arrays.asList("onNewRequest", "onGetVideoInfoSuccess", "onPreparing", "onPrepared",
                    "onRealVideoStart", "onCurrentPositionUpdate", "onCompletion").contains(n)
                    && (order.isEmpty() || !order.get(order.size() - 1).equals(n))) {
                order.add(n);
            }
        }
        assertEquals(Arrays.asList("onNewRequest", "onGetVideoInfoSuccess", "onPreparing", "onPrepared",
                "onRealVideoStart", "onCurrentPositionUpdate", "onCompletion"), order);
        // about one position update a second, across both segments
        assertTrue(Collections.frequency(names, "onCurrentPositionUpdate") > 80);
        assertEquals("XMTAwMDAy", controller.getVideoInfo().getVideoEncodeId());
        assertEquals("第2集 迷路了", controller.getVideoInfo().getVideoTitle());
        // Exactly one real start across both segments: moving into the second segment does not
        // fire it again.
        assertEquals(1, Collections.frequency(names, "onRealVideoStart"));
        // 11 is also the state mediaErrorReachesTheListeners expects at an error.
        assertEquals(11, controller.getCurrentState());
    }

    @Test
    public void pausesResumesAndSeeks() throws InterruptedException {
        play(new VideoPlayInfo(VID));
        until(() -> controller.getCurrentPosition() >= 2000, 3000);
        controller.pausePlayback();
        assertEquals(9, controller.getCurrentState());
        assertTrue(has("onPlayerPause"));
        Thread.sleep(100); // the player thread pauses the player
        int paused = controller.getCurrentPosition();
        // Three seconds of clock pass while paused, and the position must not move; the sleeps
        // give the player thread time to act.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(100);
        assertEquals(paused, controller.getCurrentPosition());
        // After a pause, prepare resumes playback: the test expects onPlayStart and state 6.
        controller.prepare();
        until(() -> has("onPlayStart"), 1000);
        assertEquals(6, controller.getCurrentState());
        controller.seekTo(92000); // in the second segment
        until(() -> names().contains("onSeekStart") && names().contains("onSeekComplete"), 3000);
        // 92000 is 2000 ms into the second segment, so the position is counted across segments.
        until(() -> controller.getCurrentPosition() >= 92000, 2000);
        controller.seekTo(200000); // past the end
        until(() -> names().contains("onCompletion"), 1000);
    }

    @Test
    public void switchesQualityByRestart() throws InterruptedException {
        VideoPlayInfo info = new VideoPlayInfo(VID);
        // The test starts at quality 1; dispatchEvent(2, false) asks for quality 2, and the engine
        // restarts.
        info.defaultQuality = 1;
        play(info);
        assertEquals(1, controller.getVideoInfo().getCurrentQuality());
        // Clearing the events makes has("onRealVideoStart") wait for the restart, not the first
        // start.
        events.clear();
        controller.dispatchEvent(2, false);
        until(() -> has("onRealVideoStart"), 20000);
        assertEquals(2, controller.getVideoInfo().getCurrentQuality());
        // A quality switch gives exactly one progress update, with the arguments 1, 1 and 2.
        assertEquals(1, Collections.frequency(names(), "onProgressUpdate"));
        assertTrue(events.toString(), has("onProgressUpdate:1,1,2"));
    }

    @Test
    public void upsErrorsReachTheListeners() throws InterruptedException {
        // An id the server does not know fails with 200/-6001 and leaves the controller in state
        // 3.
        controller.playVideo(new VideoPlayInfo("XMnone"));
        until(() -> names().contains("onGetVideoInfoFailed"), 5000);
        assertTrue(events.toString(), has("onGetVideoInfoFailed:200/-6001"));
        assertEquals(3, controller.getCurrentState());
        events.clear();
        // With the server address set to port 1 on loopback, the request fails, and the listeners
        // get -1/-1.
        System.setProperty("orange.player_network_ups.ups_domain", "http://127.0.0.1:1");
        controller.playVideo(new VideoPlayInfo(VID));
        until(() -> names().contains("onGetVideoInfoFailed"), 5000);
        assertTrue(events.toString(), has("onGetVideoInfoFailed:-1/-1"));
    }

    @Test
    public void mediaErrorReachesTheListeners() throws InterruptedException {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(90000, 0);
        broken.scheduleErrorAtOffset(2000, 1, -1004);
        // This replaces the entry for the first mp4hd segment with one that reports error 1, extra
        // -1004, at 2000 ms; quality 1 plays the mp4hd stream here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ups.segmentUrls(VID, "mp4hd").get(0)), broken);
        VideoPlayInfo info = new VideoPlayInfo(VID);
        info.defaultQuality = 1;
        play(info);
        until(() -> has("onError:null,1,-1004"), 5000);
        assertEquals(11, stateAtError);
    }

    @Test
    public void playsLocalUrlWithoutUps() throws InterruptedException {
        String url = "file:///sdcard/offline/" + VID + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(95000, 0));
        // Requests are counted before play; an unchanged count shows an offline play with a local
        // URL sends nothing to the server.
        int requests = ups.requests().size();
        VideoPlayInfo info = new VideoPlayInfo(VID);
        info.offline = true;
        info.localUrl = url;
        play(info);
        assertEquals(requests, ups.requests().size());
        // The duration comes from the 95000 ms media info of the local file.
        assertEquals(95000, controller.getDuration());
    }

    @Test
    public void seekAfterStopRestartsAtTheTarget() throws InterruptedException {
        String url = "file:///sdcard/offline/" + VID + "-seek.mp4";
        // A separate URL keeps this media info apart from the one in playsLocalUrlWithoutUps.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(95000, 0));
        VideoPlayInfo info = new VideoPlayInfo(VID);
        info.offline = true;
        info.localUrl = url;
        play(info);
        controller.stop();
        controller.seekTo(60000);
        // After stop, seekTo must restart playback near 60000: at least the target, yet under
        // 65000, so it did not start from zero and run up to the target.
        until(() -> controller.getCurrentPosition() >= 60000, 3000);
        assertTrue(String.valueOf(controller.getCurrentPosition()), controller.getCurrentPosition() < 65000);
    }

    @Test
    public void loopPlayStartsAgainAtTheVideoNotThePreRollAd() throws InterruptedException {
        String adVid = "XMTAwMDYz"; // 180 s in two segments, after a 5-second pre-roll ad
        for (String url : ups.segmentUrls(adVid, "mp4hd")) {
            // Each video segment gets 90000 ms, and the pre-roll ad segment gets 5000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ups.getBaseUrl() + "/ad/video/preroll1.ts"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayRequest request = new PlayRequest();
        request.playMode = 3; // loop play
        newController(request);
        VideoPlayInfo info = new VideoPlayInfo(adVid);
        info.defaultQuality = 1;
        controller.playVideo(info);
        until(() -> has("onRealVideoStart"), 30000);
        // The wait runs to near the end (175000 of 180000); the next wait expects the looped
        // playback between 8000 and 20000 ms, with no second real start recorded.
        until(() -> controller.getCurrentPosition() >= 175000, 185000);
        until(() -> controller.getCurrentPosition() >= 8000 && controller.getCurrentPosition() < 20000, 30000);
        assertEquals(events.toString(), 1, Collections.frequency(names(), "onRealVideoStart"));
    }

    @Test
    public void missingQualityTakesTheNearestStream() throws InterruptedException {
        VideoPlayInfo info = new VideoPlayInfo(VID);
        info.defaultQuality = 4; // 4K: the stand-in has 3gphd, flvhd and mp4hd
        play(info);
        // The nearest stream to quality 4 gives quality 1, the mp4hd stream.
        assertEquals(1, controller.getVideoInfo().getCurrentQuality());
    }

    @Test
    public void playlistTextOfTheStream() throws InterruptedException {
        VideoPlayInfo info = new VideoPlayInfo(VID);
        info.defaultQuality = 2;
        play(info);
        controller.stop(); // position updates stop writing the start position
        // The start position must appear on the first EXTINF line as "START_TIME 5000", beside "HD
        // 2"; each segment gets its own EXTINF line of 90.0 and 5.0 seconds.
        controller.getVideoInfo().setStartPosition(5000);
        List<String> urls = ups.segmentUrls(VID, "flvhd");
        assertEquals("#PLSEXTM3U\n#EXT-X-TARGETDURATION:90\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n"
                + "#EXTINF:90.0 START_TIME 5000 HD 2\n" + urls.get(0) + "\n#EXTINF:5.0\n" + urls.get(1)
                + "\n#EXT-X-ENDLIST\n", new M3u8Builder().resolveUrl(controller.getVideoInfo()));
    }

    @Test
    public void refusesPauseWhileRequestingAndSeekWithoutVideo() throws InterruptedException {
        // With no video yet, a seek is refused, so no onSeekStart is recorded.
        controller.seekTo(1000);
        assertFalse(names().contains("onSeekStart"));
        controller.playVideo(new VideoPlayInfo(VID));
        // A pause while the video info is still being requested is refused: the state stays 1, no
        // pause event is heard, and playback still starts.
        controller.pausePlayback();
        assertEquals(1, controller.getCurrentState());
        assertFalse(names().contains("onPlayerPause"));
        until(() -> has("onRealVideoStart"), 5000);
    }
}
