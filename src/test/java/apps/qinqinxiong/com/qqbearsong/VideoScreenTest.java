/*
 * Opens the player screen from a tapped recommended row and drives the player SDK against the
 * content server and a UPS server this class starts. setUp gives the shadow media player a 90 s
 * media info for every segment URL of every catalog video, reports wifi, and clears the analytics
 * agent's recorded events. openRow starts MainActivity, taps a row, builds YKVideoPlayerActivity
 * from the captured intent and reads the player out of a private field. playsOn then waits on the
 * simulated clock until the last UPS request names the video, the player callback says it is
 * playing and the position reaches 2 s. Tests then drive queue moves, controls, lifecycle and the
 * player's public calls.
 */
package apps.qinqinxiong.com.qqbearsong;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solmetec.apps.qqbearsong.R;
import com.umeng.analytics.MobclickAgent;
import com.youku.cloud.player.YoukuPlayer;
import com.youku.oneplayer.PlayerContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apps.qinqinxiong.com.qqbearsong.bootstrap.AudioPlayer;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.ui.base.video.BaseSinglePlayerActivity;
import apps.qinqinxiong.com.qqbearsong.ui.base.video.YKVideoPlayerActivity;
import standin.ups.UpsServer;

import static apps.qinqinxiong.com.qqbearsong.TestSupport.settle;
import static apps.qinqinxiong.com.qqbearsong.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The video screen: a tapped row plays there through the player SDK, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    /**
     * This class runs its own UpsServer, not the one TestSupport.startUps shares, and stops it
     * after the class.
     */
    private static UpsServer ups;
    private ActivityController<MainActivity> main;
    private ActivityController<YKVideoPlayerActivity> screen;
    private YoukuPlayer player;

    @BeforeClass
    public static void servers() throws Exception {
        TestSupport.startServer();
        ups = UpsServer.start(0, new File("stubs/content/catalog.json"), new File("stubs/standin/ups/streams.json"));
    }

    @AfterClass
    public static void stopUps() {
        ups.stop();
        // Clearing the property keeps a later class from reaching the stopped server.
        System.clearProperty("orange.player_network_ups.ups_domain");
    }

    @Before
    public void setUp() throws Exception {
        // Set before every test, because openRow builds a new player that reads the UPS domain
        // from this property.
        System.setProperty("orange.player_network_ups.ups_domain", ups.getBaseUrl());
        // The host's part: media info for every segment of every catalog video.
        JSONObject catalog = JSON.parseObject(new String(Files.readAllBytes(
                new File("stubs/content/catalog.json").toPath()), StandardCharsets.UTF_8));
        for (Object c : catalog.getJSONArray("videoCollections")) {
            JSONArray episodes = ((JSONObject) c).getJSONArray("episodes");
            for (Object e : episodes) {
                String vid = ((JSONObject) e).getString("vid");
                // Media info is registered for all three stream types, so the shadow player can
                // prepare whichever type the player asks for.
                for (String type : new String[] {"3gphd", "flvhd", "mp4hd"}) {
                    for (String url : ups.segmentUrls(vid, type)) {
                        // Each segment gets a 90000 ms duration and no preparation delay, so it is
                        // ready as soon as the looper runs.
                        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                                new ShadowMediaPlayer.MediaInfo(90000, 0));
                    }
                }
            }
        }
        // On wifi: no mobile-data tip holds the start.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network keeps the screen from holding playback for a mobile-data
        // notice.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The agent's event list is static, so it is cleared to let every test count only its own
        // plays.
        MobclickAgent.events.clear();
    }

    @After
    public void tearDown() {
        // lifecyclePausesAndResumesPlayback destroys the screen itself, so it is only torn down
        // here if it still lives.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** Taps a row of the recommended list and opens the player screen the way the app starts it. */
    private String openRow(int row) throws Exception {
        main = TestSupport.startMain();
        // Waits up to 15 s for the ten recommended rows before a row is tapped.
        TestSupport.idleUntil(() -> TestSupport.countRows(main.get()) == 10, 5000);
        ListView list = main.get().findViewById(R.id.reco_video_list_view);
        // performItemClick counts header rows, so the list's header count is added to the row
        // index.
        shadowOf(list).performItemClick(row + list.getHeaderViewsCount());
        // Robolectric records the activity started by the tap instead of launching it; the test
        // builds that screen from the same intent.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(YKVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(YKVideoPlayerActivity.class, intent).setup();
        // The player is read from BaseSinglePlayerActivity's private field so the tests can call
        // it directly.
        Field field = BaseSinglePlayerActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        player = (YoukuPlayer) field.get(screen.get());
        // The vid passed in the intent is what playsOn later matches against the UPS requests.
        return intent.getStringExtra("vId");
    }

    /** The device turns: the screen, which handles its configuration changes, is told. */
    private void turn(String qualifiers) {
        // Changing the qualifiers alone does not reach the activity; configurationChange hands it
        // the new configuration the way a turning device does.
        RuntimeEnvironment.setQualifiers(qualifiers);
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastRequestedVid() {
        // Each UPS request's query string is recorded; the last one tells which video the player
        // asked for most recently.
        List<String> requests = ups.requests();
        String query = requests.get(requests.size() - 1);
        // A query like "a=1&vid=XMTAw&b=2" gives "XMTAw"; a query with no vid parameter comes back
        // whole.
        return query.replaceAll(".*\\bvid=([^&]*).*", "$1");
    }

    private PlayerContext context() throws Exception {
        // The player context is kept in a private field of YoukuPlayer, so it is read by
        // reflection.
        Field field = YoukuPlayer.class.getDeclaredField("playerContext");
        field.setAccessible(true);
        return (PlayerContext) field.get(player);
    }

    /** The video plays: a stopped player still tells the last video's position. */
    private void playsOn(String vid) throws Exception {
        PlayerContext context = context();
        // until moves the simulated clock a second at a time for up to 8 s, then waits up to 10 s
        // of real time, so the position check holds only when playback is truly advancing.
        until(() -> !ups.requests().isEmpty() && lastRequestedVid().equals(vid)
                && context.getPlayerCallback().isPlaying() && player.getCurrentPosition() >= 2000, 8000);
    }

    @Test
    public void tappedRowPlaysInThePlayerScreen() throws Exception {
        // Every plugin named in the raw config must be loaded on the screen, and the config names
        // exactly 20.
        String vid = openRow(1);
        // every plugin the config names is on the screen
        PlayerContext context = context();
        Matcher names = Pattern.compile("<plugin name=\"([a-z0-9_]+)\"").matcher(new String(Files.readAllBytes(
                new File("src/main/res/raw/player_plugin_config.xml").toPath()), StandardCharsets.UTF_8));
        int plugins = 0;
        // The plugin name goes in as the assertion message, so a failure names the missing plugin.
        while (names.find()) {
            assertTrue(names.group(1), context.getPluginManager().hasPlugin(names.group(1)));
            plugins++;
        }
        assertEquals(20, plugins);
        playsOn(vid);
        // One play records exactly one UM_PLAY event labelled "video".
        assertEquals(1, MobclickAgent.events.size());
        assertEquals("UM_PLAY", MobclickAgent.events.get(0).eventId);
        assertEquals("video", MobclickAgent.events.get(0).label);
    }

    @Test
    public void leavingForAVideoPausesTheSong() throws Exception {
        MediaModel song = new MediaModel();
        song.nRid = 60001;
        song.strUrl = TestSupport.startServer().getBaseUrl() + "/media/audio/a1.aac";
        // The song's URL gets a 3000 ms media info, so the audio player can prepare it and start
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.strUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioPlayer audio = AudioPlayer.getInstance(RuntimeEnvironment.getApplication());
        audio.play(song);
        assertTrue(audio.isPlaying());
        openRow(0);
        // Opening the video screen pauses the song without stopping it, so it can be resumed
        // later.
        assertFalse(audio.isPlaying());
        assertFalse(audio.isStopped());
    }

    /**
     * Next asks UPS for a different vid, previous returns to the first, and seeking near the end
     * lets completion start the next video. Each of the four starts (first, second, first, second)
     * records one play event, so four are expected.
     */
    @Test
    public void nextPreviousAndAutoAdvanceFollowTheQueue() throws Exception {
        String first = openRow(1);
        playsOn(first);
        screen.get().findViewById(R.id.btn_video_play_next).performClick();
        // The second vid is unknown in advance, so the wait is for the last request to name any
        // video but the first.
        until(() -> !lastRequestedVid().equals(first), 5000);
        String second = lastRequestedVid();
        playsOn(second);
        screen.get().findViewById(R.id.btn_video_play_prev).performClick();
        playsOn(first);
        // at completion the next video plays by itself
        player.seekTo(179000);
        until(() -> lastRequestedVid().equals(second), 10000);
        playsOn(second);
        assertEquals(4, MobclickAgent.events.size());
    }

    @Test
    public void controlVisibilityMovesThePrevNextButtons() throws Exception {
        playsOn(openRow(0));
        View next = screen.get().findViewById(R.id.btn_video_play_next);
        View prev = screen.get().findViewById(R.id.btn_video_play_prev);
        // Hiding the controls also hides the screen's own previous and next buttons, and showing
        // them brings the buttons back.
        player.setControlVisible(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.GONE, prev.getVisibility());
        assertFalse(player.isControlVisible());
        player.setControlVisible(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertTrue(player.isControlVisible());
    }

    @Test
    public void playersBackButtonFinishesTheScreen() throws Exception {
        playsOn(openRow(0));
        // The controls are shown first so the player's back button is there to be clicked.
        player.setControlVisible(true);
        View back = screen.get().findViewById(com.youku.cloud.player.R.id.back_btn);
        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void lifecyclePausesAndResumesPlayback() throws Exception {
        String vid = openRow(2);
        playsOn(vid);
        // settle gives the player's thread time to act on the pause before the position is read.
        screen.pause();
        settle();
        int paused = player.getCurrentPosition();
        // Three simulated seconds pass, and the position must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, player.getCurrentPosition());
        screen.resume();
        // Both the resume and the window focus are delivered, as on a device.
        screen.get().onWindowFocusChanged(true);
        until(() -> player.getCurrentPosition() >= paused + 2000, 5000);
        // leaving the screen releases the player
        PlayerContext context = context();
        screen.pause().stop().destroy();
        // The context is kept before destroying the screen, since the released state is read from
        // its callback afterwards.
        assertTrue(context.getPlayerCallback().isReleased());
    }

    @Test
    public void publicCallsDriveThePlayer() throws Exception {
        playsOn(openRow(0));
        player.pause();
        settle();
        int paused = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(paused, player.getCurrentPosition());
        player.start();
        // After start the position has to move at least 1 s past the paused point within 3 s of
        // simulated clock.
        until(() -> player.getCurrentPosition() >= paused + 1000, 3000);
        player.seekTo(60000);
        until(() -> player.getCurrentPosition() >= 60000, 3000);
        player.replay();
        // A position of at least 1 s but below 60 s shows replay started over rather than going on
        // from the seek.
        until(() -> player.getCurrentPosition() >= 1000 && player.getCurrentPosition() < 60000, 5000);

        player.setFullScreen(true); // the screen turns as the player asks
        // Asking for full screen only requests landscape; the player counts as full screen after
        // the turn is delivered.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.get().getRequestedOrientation());
        turn("+land");
        assertTrue(player.isFullScreen());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.actions_on_full_screen).getVisibility());
        player.setFullScreen(false);
        turn("+port");
        assertFalse(player.isFullScreen());
        player.setLockScreen(true);
        assertTrue(player.isLockScreen());
        player.setLockScreen(false);
        assertFalse(player.isLockScreen());
        player.setBackButtonVisible(false);
        assertFalse(player.isBackButtonVisible());
        assertFalse(player.isFullScreenButtonVisible()); // the screen hides it

        player.stop();
        settle();
        // After stop, two simulated seconds must leave the position unchanged.
        int stopped = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(stopped, player.getCurrentPosition());
    }
}
