/*
 * Plays a video in the app's player screen through PlayerScreenRule and checks the player's
 * plugins by the views they show and by the engine's state. Covered are the control bar,
 * auto-hiding controls and the lock, and the top bar with title, speed and quality. Also covered
 * are quality switching and its tip, touch gestures, full screen, the loading, replay and retry
 * overlay, the watermark, subtitles, audio focus with video sizing, and the quality list's order
 * and decoder gates. play copies the rule's screen, player and context into fields, so these stay
 * null until a test calls play or playing. The main looper's clock is moved with idle, and
 * conditions are awaited with until. Touches are built as MotionEvents and dispatched straight to
 * views, with times spaced to form taps, drags, double taps and a pinch.
 */
package com.youku.player2;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaCodecInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.cloud.player.R;
import com.youku.cloud.player.YoukuPlayer;
import com.youku.kubus.Event;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.animation.QualityListBuilder;
import com.youku.player2.videoinfo.TimeSegment;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.uplayer.AssSubtitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import apps.qinqinxiong.com.qqbearsong.ui.base.video.YKVideoPlayerActivity;
import standin.ups.UpsServer;

import static apps.qinqinxiong.com.qqbearsong.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's controls and plugins on a playing video in the player screen, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private static final String VID = "XMTAwMDAx";
    /**
     * Built per instance, so every test gets a new rule and a new ups server. tearDown closes it.
     */
    private final PlayerScreenRule rule = new PlayerScreenRule();
    /**
     * Its request log is counted before and after the replay and retry clicks to prove that the
     * video was requested again.
     */
    private final UpsServer ups = rule.ups;
    private ActivityController<YKVideoPlayerActivity> screen;
    private YoukuPlayer player;
    private PlayerContext context;

    @Before
    public void setUp() {
        // Wifi keeps the mobile-data prompt checked in AdsAndTipsTest from holding the start.
        PlayerScreenRule.network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        rule.close();
    }

    /** Opens the player screen on a video the way the app does. */
    private void play(String vid) throws Exception {
        // a screen opened on its own: no queue to go on with at the end
        apps.qinqinxiong.com.qqbearsong.model.PlaybackQueue.getInstance().setList(new ArrayList<>(), 0);
        rule.open(vid);
        screen = rule.screen;
        player = rule.player;
        context = rule.context;
    }

    /**
     * Playing state alone is not enough: the position must also reach 1000 ms, so the tests start
     * on a video that is moving.
     */
    private void playing() throws Exception {
        play(VID);
        until(() -> engine().isPlaying() && player.getCurrentPosition() >= 1000, 8000);
    }

    private PlayerController engine() {
        // The context's player callback is the engine that each test queries for play state, speed
        // and video info. reportCue casts it to NativePlayerController.
        return context.getPlayerCallback();
    }

    private static void idle(long ms) {
        // Runs the main looper tasks due within ms, moving its clock forward. This is what fires
        // the controls' hide timer and decides between a single and a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View find(int id) {
        return screen.get().findViewById(id);
    }

    /**
     * Walks from the view up through every parent that is a View and returns false at the first
     * one not VISIBLE, so a view inside a hidden layer counts as hidden. The walk stops at the
     * first parent that is not a View. A null view gives false.
     */
    private static boolean shown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return view != null;
    }

    private ViewGroup layer(String id) throws Exception {
        // Looks up the layer by id for this activity in the context's layer manager and gives its
        // UI container.
        return (ViewGroup) context.getLayerManager().getLayerById(id, screen.get()).getUIContainer();
    }

    private View gestureView() throws Exception {
        // The gesture layer's first child is the view that takes every touch in the gesture and
        // tap tests.
        return layer("layer_gesture").getChildAt(0);
    }

    private static void touch(View view, int action, float x, float y, long down, long at) {
        // Obtained from the pool with meta state 0 and recycled once dispatched. down is the
        // gesture's start time, at the time of this event.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger put down, moved step by step by dx, and lifted. */
    private static void drag(View view, float x, float y, float dx) {
        // Down at (x, y), then ten moves each a tenth of dx further, 10 ms apart, then up at x +
        // dx after 120 ms. With x 50 and dx 200, the moves land at 70, 90, and so on up to 250.
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down, down);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, down, down + i * 10);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y, down, down + 120);
    }

    private static void tap(View view) {
        tap(view, 0);
    }

    /** A tap whose times are later by a few ms: a second tap of a double tap. */
    private static void tap(View view, long later) {
        // later shifts both down and up. tap(view) followed by tap(view, 100) gives two 20 ms taps
        // whose starts are 100 ms apart.
        long down = SystemClock.uptimeMillis() + later;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100, down, down);
        touch(view, MotionEvent.ACTION_UP, 100, 100, down, down + 20);
    }

    private void turn(String qualifiers) {
        // A qualifier such as "+land" changes the orientation in the resource configuration.
        // configurationChange delivers it to the activity, and idling runs the work that follows.
        RuntimeEnvironment.setQualifiers(qualifiers);
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controlBarPlaysPausesSeeksAndShowsTheTimes() throws Exception {
        playing();
        player.setControlVisible(true);
        // The total time is 03:00, matching the 180000 ms video.
        assertEquals("03:00", ((TextView) find(R.id.txt_player_ttime)).getText().toString());
        find(R.id.btn_player_play).performClick();
        until(() -> !engine().isPlaying(), 2000);
        find(R.id.btn_player_play).performClick();
        until(() -> engine().isPlaying(), 2000);
        // the bar follows the position
        SeekBar bar = (SeekBar) find(R.id.sb_player_progress);
        until(() -> bar.getProgress() >= 2, 3000);
        // a drag to the middle of the bar seeks there
        drag(bar, bar.getWidth() / 4f, bar.getHeight() / 2f, bar.getWidth() / 4f);
        until(() -> player.getCurrentPosition() >= 80000, 3000);
        assertTrue(bar.getProgress() >= 80);
        assertTrue(((TextView) find(R.id.txt_player_ctime)).getText().toString().startsWith("01:"));
        // the screen hides the full-screen button; shown again, it turns the screen
        assertEquals(View.INVISIBLE, find(R.id.btn_player_fullscreen).getVisibility());
        player.setFullScreenButtonVisible(true);
        idle(0);
        assertEquals(View.VISIBLE, find(R.id.btn_player_fullscreen).getVisibility());
        find(R.id.btn_player_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.get().getRequestedOrientation());
        // the bar goes with the controls
        player.setControlVisible(false);
        idle(0);
        assertFalse(shown(find(R.id.btn_player_play)));
    }

    @Test
    public void controlsShowOnATapHideByThemselvesStayUpWhileSeekingAndGoWithTheLock() throws Exception {
        playing();
        // The controls come up with playback, and 6000 ms without input hides them.
        idle(6000);
        assertFalse(player.isControlVisible());
        tap(gestureView());
        idle(400); // the tap is told once no second tap follows
        assertTrue(player.isControlVisible());
        assertTrue(shown(find(R.id.btn_player_play)));
        // Still up after 4000 ms and gone after 5000 ms, so the hide delay falls between 4 and 5
        // seconds.
        idle(4000);
        assertTrue(player.isControlVisible());
        idle(1000);
        assertFalse(player.isControlVisible());
        assertFalse(shown(find(R.id.btn_player_play)));
        // a seek keeps them up
        tap(gestureView());
        idle(4000);
        SeekBar bar = (SeekBar) find(R.id.sb_player_progress);
        // A 10-pixel drag on the bar restarts the hide timer. The controls are up 4000 ms after
        // it, although 8000 ms have passed since the tap, and gone 1500 ms later.
        drag(bar, bar.getWidth() / 4f, bar.getHeight() / 2f, 10);
        idle(4000);
        assertTrue(player.isControlVisible());
        idle(1500);
        assertFalse(player.isControlVisible());
        // the lock hides them, and a tap does not bring them back
        tap(gestureView());
        idle(400);
        // The lock hides the controls, and a show_control request posted while locked is ignored.
        // Unlocking brings them back at once, with no idle.
        player.setLockScreen(true);
        idle(0);
        assertFalse(player.isControlVisible());
        context.getEventBus().post(new Event("kubus://player/request/show_control"));
        assertFalse(player.isControlVisible());
        player.setLockScreen(false);
        assertTrue(player.isControlVisible());
    }

    @Test
    public void topBarShowsTitleSpeedAndQualityAndItsBackReturnsFromFullScreen() throws Exception {
        playing();
        player.setControlVisible(true);
        idle(0);
        assertEquals("第1集 出发啦", ((TextView) find(R.id.player_top_view_title)).getText().toString());
        TextView quality = (TextView) find(R.id.plugin_quality_btn);
        // The button's text is QualityTable's name for the current quality of the engine's video
        // info.
        assertEquals(com.youku.playerservice.util.QualityTable.getName(engine().getVideoInfo().getCurrentQuality()),
                quality.getText().toString());
        TextView speed = (TextView) find(R.id.plugin_beisu_btn);
        // The speed button is checked only where it is shown. From 1.0, one click gives 1.2, and
        // the third click is back at 1.0.
        if (shown(speed)) { // where the device allows it
            speed.performClick();
            assertEquals(1.2, engine().getPlaySpeed(), 0.001);
            assertEquals("1.2X", speed.getText().toString());
            speed.performClick();
            speed.performClick();
            assertEquals(1.0, engine().getPlaySpeed(), 0.001);
        }
        // from full screen, back returns to the small screen and the screen stays
        player.setFullScreen(true);
        turn("+land");
        assertTrue(player.isFullScreen());
        player.setControlVisible(true);
        // Back in full screen asks for portrait and leaves the activity running. The second back,
        // from the small screen, finishes it.
        find(R.id.back_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
        turn("+port");
        assertFalse(player.isFullScreen());
        assertFalse(screen.get().isFinishing());
        // from the small screen it leaves
        player.setControlVisible(true);
        find(R.id.back_btn).performClick();
        idle(0);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void qualityListSwitchesTheStreamAndTheTipTellsIt() throws Exception {
        playing();
        player.setControlVisible(true);
        idle(0);
        find(R.id.plugin_quality_btn).performClick();
        idle(0);
        RecyclerView list = (RecyclerView) find(com.youku.oneplayer.core.R.id.recyclerview);
        assertTrue(shown(list));
        // Measured and laid out by hand at 600 by 600 so that the RecyclerView builds its row
        // views. Without a layout pass it has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(com.youku.oneplayer.core.R.id.title)).getText().toString());
        }
        assertEquals(QualityListBuilder.buildQualityList(engine().getVideoInfo()).size(), names.size());
        int from = engine().getVideoInfo().getCurrentQuality();
        // Skips rows of the current quality to find the first other one. The row index is used
        // both in the builder's list and among the child views, so the two orders are taken to
        // match.
        int row = 0;
        while (QualityListBuilder.buildQualityList(engine().getVideoInfo()).get(row).getQuality() == from) {
            row++;
        }
        int to = QualityListBuilder.buildQualityList(engine().getVideoInfo()).get(row).getQuality();
        int position = player.getCurrentPosition();
        list.getChildAt(row).performClick();
        TextView tip = (TextView) find(com.youku.oneplayer.core.R.id.functip_quality_text);
        // Right after the click the tip says a switch is under way and the list hides. Within 3000
        // ms the tip reports the finished switch with the quality's name, and the position has not
        // gone back.
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("正在切换到"));
        assertFalse(shown(list));
        until(() -> tip.getText().toString().contains("您已切换到"), 3000);
        assertEquals(to, engine().getVideoInfo().getCurrentQuality());
        assertTrue(tip.getText().length() > "您已切换到".length()); // with the quality's name
        assertTrue(player.getCurrentPosition() >= position);
        // The tip is hidden 1600 ms after the switch is done.
        idle(1600);
        assertFalse(shown(tip));

        // a switch that the player reports done on its own thread hides its tip as well
        HashMap<String, Integer> change = new HashMap<>();
        change.put("quality_mode", 2);
        change.put("from_quality", to);
        change.put("to_quality", from);
        context.getEventBus().post(new Event("kubus://player/notification/on_change_quality", change));
        assertTrue(shown(tip));
        // The success notice is posted from another thread. join makes sure it was posted before
        // the main looper idles, and the tip must still read as done and then hide after 1600 ms.
        Thread playerThread = new Thread(() -> context.getEventBus().post(new Event("kubus://player/notification/on_quality_change_success")));
        playerThread.start();
        playerThread.join();
        idle(0);
        assertTrue(tip.getText().toString().contains("您已切换到"));
        idle(1600);
        assertFalse(shown(tip));
    }

    @Test
    public void gesturesSeekToggleAndTurnTheScreenAndThePreviewShowsTheTime() throws Exception {
        playing();
        View gesture = gestureView();
        int position = player.getCurrentPosition();
        long down = SystemClock.uptimeMillis();
        // A 200-pixel horizontal drag in ten 20-pixel steps. The preview time shows during the
        // move and hides after the up.
        touch(gesture, MotionEvent.ACTION_DOWN, 50, 100, down, down);
        for (int i = 1; i <= 10; i++) {
            touch(gesture, MotionEvent.ACTION_MOVE, 50 + 20 * i, 100, down, down + 10 * i);
        }
        TextView time = (TextView) find(com.youku.oneplayer.core.R.id.thumbnailtime);
        assertTrue(shown(time));
        assertFalse(time.getText().toString().isEmpty());
        touch(gesture, MotionEvent.ACTION_UP, 250, 100, down, down + 120);
        // Releasing the drag seeks forward by more than 20000 ms.
        until(() -> player.getCurrentPosition() > position + 20000, 3000);
        assertFalse(shown(time));
        // a double tap pauses, another plays
        tap(gesture);
        // Two taps 100 ms apart form a double tap that pauses. After a 1000 ms pause, another pair
        // plays again.
        tap(gesture, 100);
        until(() -> !engine().isPlaying(), 2000);
        idle(1000);
        tap(gesture);
        tap(gesture, 100);
        until(() -> engine().isPlaying(), 2000);
        // fingers moving apart turn to full screen
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] near = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        near[0].x = 100; near[0].y = 100; near[1].x = 120; near[1].y = 100;
        MotionEvent.PointerCoords[] far = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        far[0].x = 50; far[0].y = 100; far[1].x = 250; far[1].y = 100;
        down = SystemClock.uptimeMillis();
        // The pinch: pointer 1 comes down with the two fingers 20 px apart and lifts with them 200
        // px apart. That spread requests sensor landscape.
        gesture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, props, near, 0, 0, 1, 1, 0, 0, 0, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, near, 0, 0, 1, 1, 0, 0, 0, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, far, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.get().getRequestedOrientation());
    }

    @Test
    public void fullScreenTurnsAndRelaysThePlayerHidesTheBarsAndTheLockPinsIt() throws Exception {
        playing();
        View root = context.getRootContainer();
        player.setFullScreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.get().getRequestedOrientation());
        assertFalse(player.isFullScreen()); // not before the screen has turned
        turn("+land");
        assertTrue(player.isFullScreen());
        // In full screen the root fills its parent's height, and the system UI layer sets the
        // FULLSCREEN flag.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
        View bars = layer("layer_system_ui");
        assertTrue((bars.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // The lock pins plain landscape in place of sensor landscape. Unlocking and leaving full
        // screen asks for portrait.
        player.setLockScreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.get().getRequestedOrientation());
        player.setLockScreen(false);
        player.setFullScreen(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
        turn("+port");
        assertFalse(player.isFullScreen());
        assertEquals(0, bars.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Back in portrait the flag is cleared and the root height returns to 9/16 of its width,
        // within 1 px. A width of 1080 gives 607.
        assertEquals(root.getWidth() * 9 / 16, root.getLayoutParams().height, 1);
    }

    @Test
    public void overlayShowsLoadingThenReplayAfterTheEndAndReplays() throws Exception {
        playing();
        View spinner = find(R.id.ycloud_player_loading_pb);
        assertFalse(shown(spinner));
        // Seeking to 178000 of 180000 ms reaches the end quickly. The end shows the replay button.
        player.seekTo(178000);
        TextView button = (TextView) find(R.id.ycloud_player_replay_btn);
        until(() -> shown(button), 5000);
        assertEquals("重新播放", button.getText().toString());
        int requests = ups.requests().size();
        // The click shows the loading spinner and hides the button at once. A new ups request and
        // playing state must follow, with the spinner gone and the position back under 10000 ms.
        button.performClick();
        assertTrue(shown(spinner));
        assertFalse(shown(button));
        until(() -> ups.requests().size() > requests && engine().isPlaying(), 5000);
        assertFalse(shown(spinner));
        assertTrue(player.getCurrentPosition() < 10000);
    }

    @Test
    public void watermarkShowsTheLogoAndTheNumbersForTheFirstSeconds() throws Exception {
        play(VID);
        // Starts from the real video start, since the watermark numbers are timed from it.
        until(() -> engine().isRealVideoStart() && player.getCurrentPosition() > 0, 8000);
        TextView register = (TextView) find(com.youku.oneplayer.core.R.id.youku_register_num);
        TextView license = (TextView) find(com.youku.oneplayer.core.R.id.license_num);
        until(() -> register.getText().length() > 0, 3000);
        assertTrue(shown(find(com.youku.oneplayer.core.R.id.water_mark)) && shown(register) && shown(license));
        // Both numbers show with the logo at first and hide within 8000 ms, while the logo stays.
        assertEquals("备案号 A-0001", register.getText().toString());
        assertEquals("许可证号 B-0002", license.getText().toString());
        until(() -> !shown(register) && !shown(license), 8000);
        assertTrue(shown(find(com.youku.oneplayer.core.R.id.water_mark)));
    }

    @Test
    public void overlayOffersRetryAfterAnErrorAndRetries() throws Exception {
        // An id the server does not know ends in the error state, whose button offers a retry.
        play("XNoSuchVideo");
        TextView button = (TextView) find(R.id.ycloud_player_replay_btn);
        until(() -> shown(button), 5000);
        assertEquals("重试", button.getText().toString());
        int requests = ups.requests().size();
        button.performClick();
        // Retrying sends a new request, and the same error brings the button back.
        until(() -> ups.requests().size() > requests, 5000);
        until(() -> shown(button), 5000);
    }

    /** A dialogue line in the Default style for 1.5 s, reported as the engine reports one. */
    private void reportCue(String text) {
        // Built and handed straight to onSubtitleUpdate on the main thread, as the engine would
        // report it.
        AssSubtitle cue = new AssSubtitle();
        cue.text = text;
        cue.duration = 1500;
        cue.styleType = "Default";
        ((com.youku.playerservice.NativePlayerController) engine()).onSubtitleUpdate(cue);
    }

    @Test
    public void subtitleIsShownAndClearedInTime() throws Exception {
        playing();
        // The {\b1} override tag is removed from the shown text. The 1500 ms cue must be cleared
        // within 4000 ms.
        reportCue("小熊{\\b1}起床了");
        ViewGroup video = layer("layer_video");
        TextView single = (TextView) video.findViewById(com.youku.oneplayer.core.R.id.subtitle_single);
        assertEquals("小熊起床了", single.getText().toString());
        until(() -> single.getText().length() == 0, 4000);
    }

    @Test
    public void subtitleEndingInALineBreakShowsItsFirstLine() throws Exception {
        playing();
        // \N is the line break of the ASS format. A trailing break puts the text in the first line
        // and leaves the second empty.
        reportCue("小熊起床了\\N");
        ViewGroup video = layer("layer_video");
        TextView first = (TextView) video.findViewById(com.youku.oneplayer.core.R.id.subtitle_first);
        TextView second = (TextView) video.findViewById(com.youku.oneplayer.core.R.id.subtitle_second);
        assertEquals("小熊起床了", first.getText().toString());
        assertEquals("", second.getText().toString());
    }

    @Test
    public void subtitleTrackOfTheVideoIsShownAtItsTimes() throws Exception {
        // its subtitle file erge.ass: the first line from 0:02 to 0:04, the next from 0:08
        play("XMTAwMDQx");
        ViewGroup video = layer("layer_video");
        int single = com.youku.oneplayer.core.R.id.subtitle_single;
        // Waits up to 10000 ms for the first line, then checks that it appeared inside its 2000 to
        // 4000 ms window.
        until(() -> video.findViewById(single) != null && ((TextView) video.findViewById(single)).getText().length() > 0, 10000);
        int at = engine().getCurrentPosition();
        assertTrue(at + " ms", at >= 2000 && at < 4000);
        TextView line = (TextView) video.findViewById(single);
        assertEquals("小鸭子，摇呀摇，排好队伍过小桥", line.getText().toString());
        // Once the line clears, the position must lie between its end and the start of the next
        // line.
        until(() -> line.getText().length() == 0, 5000);
        at = engine().getCurrentPosition();
        assertTrue(at + " ms", at >= 4000 && at < 8000);
    }

    @Test
    public void losingAudioFocusPausesAndTheVideoFitsItsView() throws Exception {
        playing();
        android.media.AudioManager audio = (android.media.AudioManager) screen.get().getSystemService(Context.AUDIO_SERVICE);
        // The shadow audio manager keeps the last focus request. Its listener is called directly
        // with a transient loss, which pauses playback, and then a gain, which resumes it.
        android.media.AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        until(() -> !engine().isPlaying(), 2000);
        listener.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        until(() -> engine().isPlaying(), 2000);
        // the picture fits its parent at its own aspect ratio
        View video = ((com.youku.player2.view.VideoContainerView) context.getEventBus()
                .getStickyEvent("kubus://player/notification/init_player_view").data).getVideoView();
        ViewGroup parent = (ViewGroup) video.getParent();
        // The parent is taller than 16:9 of its width, so the width limits a 1280 by 720 picture.
        assertTrue(parent.getWidth() > 0 && parent.getHeight() > parent.getWidth() * 9 / 16);
        Event size = new Event("kubus://player/notification/on_video_size_change");
        java.util.Map<String, Object> data = new java.util.HashMap<>();
        data.put("width", 1280);
        data.put("height", 720);
        size.data = data;
        context.getEventBus().post(size);
        // The width is the parent's width rounded down to even, and the height is 9/16 of it,
        // rounded and then made even. A parent 1079 px wide gives a width of 1078 and a height of
        // 607 rounded down to 606.
        assertEquals(parent.getWidth() & ~1, video.getLayoutParams().width);
        assertEquals(Math.round(parent.getWidth() * 9 / 16f) & ~1, video.getLayoutParams().height);
    }

    /** Quality list: by rank (1080P, 超清, 高清, 标清, 省流); 超清 and 1080P only where a decoder plays them; 9 never. */
    @Test
    public void qualityListOrderAndTheHdGates() throws Exception {
        playing();
        VideoStreamSelector selector = engine().getVideoInfo();
        String lang = selector.getCurrentBitStream().getLanguage();
        // Adds streams of qualities 4, 0 and 9 with the current audio language, so they compete
        // with the real ones. Without a stronger decoder only 1, 2 and 5 are listed.
        for (int quality : new int[] {4, 0, 9}) {
            StreamInfo stream = new StreamInfo("none", "", quality, "x", "standard", false, 180000, 1);
            stream.setAudioLang(lang);
            selector.getBitStreams().add(stream);
        }
        assertEquals(java.util.Arrays.asList(1, 2, 5), qualities(selector));
        // Sets the AVC level the decoder reports. AVCLevel31 lets in quality 0, and AVCLevel4 also
        // lets in 4, placed first. Quality 9 stays out at every level.
        PlayerScreenRule.avcDecoder(MediaCodecInfo.CodecProfileLevel.AVCLevel31);
        assertEquals(java.util.Arrays.asList(0, 1, 2, 5), qualities(selector));
        PlayerScreenRule.avcDecoder(MediaCodecInfo.CodecProfileLevel.AVCLevel4);
        assertEquals(java.util.Arrays.asList(4, 0, 1, 2, 5), qualities(selector));
    }

    /**
     * Gives the quality numbers of the built list in its order.
     */
    private static List<Integer> qualities(VideoStreamSelector selector) {
        List<Integer> order = new ArrayList<>();
        for (TimeSegment t : QualityListBuilder.buildQualityList(selector)) {
            order.add(t.getQuality());
        }
        return order;
    }
}
