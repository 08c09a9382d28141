/*
 * Drives the app's song playback through its UI under Robolectric. Each test opens the first
 * album's song list, then taps songs, the player bar, its playlist and sleep dialogs or my audio.
 * It checks the newest ShadowMediaPlayer's source and state, AudioPlayer, AudioPlaylist, the
 * AppConfig settings, row title colors and the EventBus events. Songs come from a content server
 * started once per class, and every source lasts SONG_MS, so advancing the main looper by that
 * much ends the current song. Setup resets the static playback settings and the download folder,
 * so no test depends on another's leftovers.
 */
package apps.qinqinxiong.com.qqbearsong;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmetec.apps.qqbearsong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import apps.qinqinxiong.com.qqbearsong.bootstrap.AudioPlayer;
import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.config.AudioPlayMode;
import apps.qinqinxiong.com.qqbearsong.model.AudioMode;
import apps.qinqinxiong.com.qqbearsong.model.AudioPlaylist;
import apps.qinqinxiong.com.qqbearsong.model.EventMessage;
import apps.qinqinxiong.com.qqbearsong.model.EventType;
import apps.qinqinxiong.com.qqbearsong.model.MediaManager;
import apps.qinqinxiong.com.qqbearsong.ui.base.audio.AudioListDetailFragment;
import apps.qinqinxiong.com.qqbearsong.utils.FileUtils;
import standin.server.ContentServer;

import static apps.qinqinxiong.com.qqbearsong.TestSupport.idleUntil;
import static apps.qinqinxiong.com.qqbearsong.TestSupport.listOf;
import static apps.qinqinxiong.com.qqbearsong.TestSupport.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Songs play through AudioPlayer from an album, the player bar, its dialogs and my audio. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {
    /**
     * The length in milliseconds the media info provider gives every source; advancing the main
     * looper by it ends the playing song, which endSong relies on.
     */
    private static final int SONG_MS = 3000;

    /**
     * Shared by all tests and started once; assertPlaying builds the expected URLs from its base
     * URL.
     */
    private static ContentServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Every MediaPlayer shadow created during a test, in creation order. last() is the one in use,
     * and a replay in single mode shows as one more entry.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Types of the EventMessages posted on the default EventBus while this test instance is
     * registered.
     */
    private final List<EventType> events = new ArrayList<>();
    private ListView songs;
    private View bar;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        // the host's part: Robolectric's MediaPlayer needs each source's length; every song lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // These are static and earlier tests change them: mode back to sequence, no sleep rule,
        // and a played count of zero.
        AudioPlaylist.getInstance().setMode(AudioMode.SEQUENCE);
        AppConfig.audioPlayMode = AudioPlayMode.E_NO_RULE;
        AppConfig.playedCount = 0;
        App.setAutoSaveEnabled(false);
        FileUtils.deleteContents(AppConfig.audioDownloadDir); // kept by an earlier test
        controller = TestSupport.startMain();
        activity = controller.get();
        // Registered before any tap, so every play event of the test is recorded.
        EventBus.getDefault().register(this);

        // Page 0 of the audio pager; the album at its position 0 is the one every test uses.
        ListView albums = listOf(activity, R.id.audio_pager, 0, R.id.ac_list_view);
        // Waits up to five seconds, running the main looper, for the album list to load.
        idleUntil(() -> rows(albums) == 10, 5000);
        shadowOf(albums).performItemClick(0); // 经典儿歌
        FragmentManager fm = activity.getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentById(R.id.main_layout) instanceof AudioListDetailFragment, 5000);
        Fragment detail = fm.findFragmentById(R.id.main_layout);
        // The song list and the bar come from the detail fragment's own view, so taps reach the
        // views the user sees.
        songs = detail.getView().findViewById(R.id.audio_detail_list_view);
        bar = detail.getView().findViewById(R.id.sec_audio_play_control);
        // In this list the header takes position 0, so the first song sits at position 1.
        idleUntil(() -> rows(songs) == 10, 5000);
    }

    @After
    public void stop() {
        // The default EventBus outlives the test, so unregistering keeps this instance from
        // receiving the next test's events.
        EventBus.getDefault().unregister(this);
        // Null when a test has already destroyed the activity itself, as
        // closingTheMainScreenStopsTheSong does.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        App.setAutoSaveEnabled(false);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getType());
    }

    @Test
    public void tappedSongPlaysAndTheBarAndHighlightFollow() throws Exception {
        shadowOf(songs).performItemClick(2); // 两只老虎, the header is position 0
        idle();
        assertPlaying("/media/audio/a3.aac");
        // Exactly one event: the tap posts E_PLAY_START and nothing else.
        assertEquals(List.of(EventType.E_PLAY_START), events);
        // The playing song's title takes the highlight color, while the other rows keep the normal
        // one.
        assertEquals(highColor(), titleColor(songs, 2));
        assertEquals(normalColor(), titleColor(songs, 1));

        // Advances one second of the three-second song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TextView time = bar.findViewById(R.id.tv_apc_time);
        idleUntil(() -> "00:01 | 00:03".equals(time.getText().toString()), 3000); // the bar's 1 s refresh
        assertEquals("两只老虎", text(bar, R.id.tv_apc_title));
        // Progress is a percentage: 1000 of 3000 ms gives 33, rounded down.
        assertEquals(33, ((ProgressBar) bar.findViewById(R.id.progress_audio_play)).getProgress());
        assertIcon(R.mipmap.play, bar.findViewById(R.id.btn_audio_play_pause));

        // The play-all button sits in the list's header, so it is found from the list view itself.
        songs.findViewById(R.id.btn_audio_play_all).performClick();
        idle();
        assertPlaying("/media/audio/a2.aac"); // 小星星, the first
        // Play all restarts the playlist from index 0.
        assertEquals(0, AudioPlaylist.getInstance().getIndex());
        assertEquals(highColor(), titleColor(songs, 1));
        assertEquals(normalColor(), titleColor(songs, 2));
    }

    @Test
    public void barPausesResumesSkipsAndSwitchesMode() throws Exception {
        ImageButton playPause = bar.findViewById(R.id.btn_audio_play_pause);
        shadowOf(songs).performItemClick(1);
        idle();
        // The first tap pauses both AudioPlayer and the MediaPlayer; the second resumes once the
        // looper runs.
        playPause.performClick();
        assertFalse(AudioPlayer.getInstance(activity).isPlaying());
        assertFalse(last().isReallyPlaying());
        playPause.performClick();
        idle();
        assertTrue(last().isReallyPlaying());

        // In sequence mode, next moves from position 1 to position 2, 两只老虎.
        bar.findViewById(R.id.btn_audio_play_next).performClick();
        idle();
        assertPlaying("/media/audio/a3.aac"); // 两只老虎
        assertEquals(highColor(), titleColor(songs, 2));

        ImageButton mode = bar.findViewById(R.id.btn_audio_play_mode);
        // The mode toggles between SINGLE and SEQUENCE; each change toasts its name and swaps the
        // button's icon.
        mode.performClick();
        assertEquals(AudioMode.SINGLE, AudioPlaylist.getInstance().getMode());
        assertEquals("单曲循环模式", ShadowToast.getTextOfLatestToast());
        assertIcon(R.mipmap.single, mode);
        mode.performClick();
        assertEquals(AudioMode.SEQUENCE, AudioPlaylist.getInstance().getMode());
        assertEquals("顺序播放模式", ShadowToast.getTextOfLatestToast());
        assertIcon(R.mipmap.ring, mode);
    }

    @Test
    public void playlistDialogListsThePlaylistAndPlaysATappedRow() throws Exception {
        shadowOf(songs).performItemClick(1);
        idle();
        // The dialog's list has no header, so its positions start at 0, and row 0 is the playing
        // song.
        bar.findViewById(R.id.btn_audio_play_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView playlist = dialog.findViewById(R.id.list_playlist);
        idle();
        // All ten songs of the album form the playlist.
        assertEquals(10, playlist.getAdapter().getCount());
        assertEquals(highColor(), titleColor(playlist, 0));
        shadowOf(playlist).performItemClick(3);
        idle();
        // Several songs share a2.aac on the content server, so the current song's name confirms
        // that the right row played.
        assertPlaying("/media/audio/a2.aac"); // 找朋友
        assertEquals("找朋友", AudioPlaylist.getInstance().getCurrent().strName);
        assertEquals(highColor(), titleColor(playlist, 3));
        assertEquals(normalColor(), titleColor(playlist, 0));
    }

    @Test
    public void songEndsAndTheNextPlaysWrappingOrRepeating() throws Exception {
        // Position 10 is the tenth song, the last in the playlist.
        shadowOf(songs).performItemClick(10); // the last loaded song
        idle();
        // Ending the last song in sequence mode wraps to index 0.
        endSong();
        assertEquals(0, AudioPlaylist.getInstance().getIndex()); // sequence wraps
        assertEquals("小星星", AudioPlaylist.getInstance().getCurrent().strName);
        assertPlaying("/media/audio/a2.aac");
        assertTrue(events.contains(EventType.E_PLAY_END));

        bar.findViewById(R.id.btn_audio_play_mode).performClick(); // single
        // In single mode the end starts the same song again on a new MediaPlayer, so the player
        // count grows by one while the index stays.
        int created = players.size();
        endSong();
        assertEquals(created + 1, players.size());
        assertEquals(0, AudioPlaylist.getInstance().getIndex());
        assertPlaying("/media/audio/a2.aac");
    }

    @Test
    public void sleepTimerIsSetKeptAcrossPlayReplacedAndCleared() throws Exception {
        // The dialog opens with the no-rule button highlighted, matching the reset made in start.
        bar.findViewById(R.id.btn_audio_play_timmer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(highColor(), ((Button) dialog.findViewById(R.id.btn_at_norule)).getCurrentTextColor());
        dialog.findViewById(R.id.btn_at_10m).performClick();
        assertEquals(AudioPlayMode.E_10M, AppConfig.audioPlayMode);
        assertEquals(highColor(), ((Button) dialog.findViewById(R.id.btn_at_10m)).getCurrentTextColor());
        // The timer App holds must still accept tasks, which a cancelled Timer refuses.
        Timer tenMinutes = sleepTimer();
        assertLive(tenMinutes);

        // pausing and resuming from the bar keeps the timer
        shadowOf(songs).performItemClick(1);
        idle();
        bar.findViewById(R.id.btn_audio_play_pause).performClick();
        bar.findViewById(R.id.btn_audio_play_pause).performClick();
        idle();
        assertTrue(AudioPlayer.getInstance(activity).isPlaying());
        assertLive(sleepTimer());
        // Pause and resume may install a new Timer, so the field is read again before the
        // replacement check.
        tenMinutes = sleepTimer();

        // Choosing 20 minutes cancels the 10-minute Timer and installs a live one.
        dialog.findViewById(R.id.btn_at_20m).performClick();
        assertCancelled(tenMinutes);
        assertLive(sleepTimer());

        Timer twentyMinutes = sleepTimer();
        // No rule cancels the Timer and leaves the field null.
        dialog.findViewById(R.id.btn_at_norule).performClick();
        assertCancelled(twentyMinutes);
        assertNull(sleepTimer());
    }

    @Test
    public void songLimitStopsAfterThatManySongsAndPlayRestartsTheCount() throws Exception {
        bar.findViewById(R.id.btn_audio_play_timmer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_at_2a).performClick();
        assertEquals(AudioPlayMode.E_2S, AppConfig.audioPlayMode);
        shadowOf(songs).performItemClick(1);
        idle();
        // After the first end the next song plays; after the second the player stops, with
        // playedCount at 2.
        endSong();
        assertTrue(AudioPlayer.getInstance(activity).isPlaying());
        endSong();
        assertTrue(AudioPlayer.getInstance(activity).isStopped());
        assertEquals(2, AppConfig.playedCount);

        // play from the bar counts again from zero
        bar.findViewById(R.id.btn_audio_play_pause).performClick();
        idle();
        // Play from the bar resets playedCount to 0, so one more end leaves the player playing.
        assertEquals(0, AppConfig.playedCount);
        assertTrue(AudioPlayer.getInstance(activity).isPlaying());
        endSong();
        assertTrue(AudioPlayer.getInstance(activity).isPlaying());

        // no rule: songs go on
        dialog.findViewById(R.id.btn_at_norule).performClick();
        // Switching to no rule also zeroes the count, and two more ends keep the player playing.
        assertEquals(0, AppConfig.playedCount);
        endSong();
        endSong();
        assertTrue(AudioPlayer.getInstance(activity).isPlaying());
    }

    @Test
    public void downloadedSongPlaysFromItsFileAndDeleteRemovesIt() throws Exception {
        // Binds the download service, which the download button needs to start a download.
        TestSupport.connectDownloadService();
        ImageButton down = row(songs, 1).findViewById(R.id.audio_down);
        // The tap disables the button and marks song 60001 as downloaded at once, before the file
        // is written.
        down.performClick();
        assertFalse(down.isEnabled());
        assertTrue(MediaManager.getInstance().isDownloaded(60001));
        // Downloads are named by song id with the .aac extension.
        File file = new File(AppConfig.audioDownloadDir, "60001.aac");
        waitForDownload(0);
        assertEquals("audio down end", ShadowToast.getTextOfLatestToast());
        // The file must match the server's a2.aac byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/media/audio/a2.aac").toPath()),
                Files.readAllBytes(file.toPath()));

        shadowOf(songs).performItemClick(1);
        idle();
        // A downloaded song plays from its local file path instead of the server URL.
        assertEquals(DataSource.toDataSource(file.getPath()), last().getDataSource());
        shadowOf(songs).performItemClick(2); // not downloaded: streamed
        idle();
        assertPlaying("/media/audio/a3.aac");

        // the same from the playlist dialog's row
        bar.findViewById(R.id.btn_audio_play_list).performClick();
        ListView playlist = ShadowDialog.getLatestDialog().findViewById(R.id.list_playlist);
        idle();
        // The dialog has no header offset, so row 1 is the second song, 60002; it is the second
        // download, hence index 1.
        row(playlist, 1).findViewById(R.id.audio_down).performClick();
        waitForDownload(1);
        assertTrue(new File(AppConfig.audioDownloadDir, "60002.aac").exists());
        // Closes the dialog, so the list under test next is my audio.
        ShadowDialog.getLatestDialog().dismiss();

        // my audio: the download plays with the downloads as the playlist, then is deleted
        ListView mine = listOf(activity, R.id.mine_pager, 1, R.id.list_audio_mine);
        assertEquals(4, mine.getAdapter().getCount()); // " 收藏", " 下载", 小星星, 两只老虎
        // Position 2 is the first download, and playing it makes the two downloads the playlist.
        shadowOf(mine).performItemClick(2);
        idle();
        assertEquals(2, AudioPlaylist.getInstance().getItems().size());
        assertEquals(DataSource.toDataSource(file.getPath()), last().getDataSource());
        // In my audio the same row button deletes the download: the row, the file and the
        // downloaded mark all go.
        row(mine, 2).findViewById(R.id.audio_down).performClick();
        idle();
        assertEquals(3, mine.getAdapter().getCount());
        assertFalse(file.exists());
        assertFalse(MediaManager.getInstance().isDownloaded(60001));
    }

    @Test
    public void closingTheMainScreenStopsTheSong() throws Exception {
        shadowOf(songs).performItemClick(1);
        idle();
        // Pausing and stopping the activity leaves the song playing; only destroy stops it.
        controller.pause().stop();
        assertTrue(last().isReallyPlaying());
        controller.destroy();
        // Cleared so that stop in @After doesn't destroy the activity a second time.
        controller = null;
        assertTrue(AudioPlayer.getInstance(activity).isStopped());
    }

    /** Waits until the download at index (in download order) is marked done. */
    private static void waitForDownload(int index) throws InterruptedException {
        // FileDownloader hands its callbacks to the main thread a few milliseconds later
        for (int i = 0; i < 500 && !MediaManager.getInstance().getAudioList().get(index).bDown; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A download that never finished fails the test here.
        assertTrue(MediaManager.getInstance().getAudioList().get(index).bDown);
    }

    private void endSong() throws InterruptedException {
        // Advancing SONG_MS lets the MediaPlayer reach its end; idle then runs whatever the
        // completion posted, such as starting the next song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SONG_MS));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowMediaPlayer last() {
        // Throws when no player has been created yet.
        return players.get(players.size() - 1);
    }

    private void assertPlaying(String path) {
        // A streamed song's source is the content server's base URL plus the song's path.
        assertEquals(DataSource.toDataSource(server.getBaseUrl() + path), last().getDataSource());
        assertTrue(last().isReallyPlaying());
        assertTrue(AudioPlayer.getInstance(activity).isPlaying());
    }

    private static View row(ListView list, int position) {
        // getChildAt counts from the first visible row, so subtracting it turns a list position
        // into a child index; rows scrolled out of view give null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int titleColor(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.audio_name)).getCurrentTextColor();
    }

    private int highColor() {
        // The title color of the playing song's row.
        return activity.getResources().getColor(R.color.seg_high_color);
    }

    private int normalColor() {
        // The title color of every other row.
        return activity.getResources().getColor(R.color.video_item_title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertIcon(int mipmap, ImageButton button) {
        // Compares the resource the button's drawable was created from.
        assertEquals(mipmap, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** App's sleep timer, read as it stands. */
    private static Timer sleepTimer() throws Exception {
        // App keeps its sleep timer in a private static field, which is null when no rule is set.
        Field field = App.class.getDeclaredField("timer");
        field.setAccessible(true);
        return (Timer) field.get(null);
    }

    private static void assertLive(Timer timer) {
        assertNotNull(timer);
        // The no-op task is scheduled a day ahead, so it never runs during the test; the check is
        // only that schedule accepts it.
        timer.schedule(new TimerTask() { // a cancelled timer refuses any task
            @Override
            public void run() {
            }
        }, Duration.ofDays(1).toMillis());
    }

    private static void assertCancelled(Timer timer) {
        // fail throws an AssertionError, which this catch doesn't take, so a live timer fails the
        // test. A cancelled one makes schedule throw IllegalStateException, which passes.
        try {
            assertLive(timer);
            fail("timer still live");
        } catch (IllegalStateException expected) {
            // cancelled
        }
    }
}
