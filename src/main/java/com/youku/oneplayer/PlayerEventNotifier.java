/*
 * Turns player, stats, progress and activity callbacks into kubus events on the player's bus. Each
 * forwarding callback builds a new Event with a fixed type string and puts the arguments it
 * forwards into a HashMap as event.data; some set a single object or no data. It hands the event
 * to post, or to postSticky for a new play request. Both helpers deliver at once on the main
 * thread and otherwise queue delivery on a main-thread Handler. Some callbacks post nothing; the
 * boolean ones return a fixed value or the event's consumed flag.
 */
package com.youku.oneplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.oneplayer.api.PlayerCallback;
import com.youku.playerservice.ProgressListener;
import com.youku.playerservice.PlayerListener2;
import com.youku.playerservice.StatsListener;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.error.PlayerError;
import com.youku.uplayer.AssSubtitle;

import java.util.HashMap;
import java.util.Map;

public class PlayerEventNotifier implements PlayerCallback, StatsListener, PlayerListener2, ProgressListener {


    /**
     * The bus that every callback posts to; PlayerContext passes in its own bus.
     */
    private EventBus eventBus;
    /**
     * Bound to the main looper, so queued posts run on the main thread whichever thread built this
     * object.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public PlayerEventNotifier(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * The player calls back on its own thread as well as on the main one; the plugins touch their
     * views from these events, so an event from another thread is posted on the main thread.
     */
    private void post(final Event event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventBus.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventBus.post(event);
                }
            });
        }
    }

    /**
     * Same thread rule as post, but the event goes through postSticky; PlayerContext.onDestroy
     * clears sticky events with removeAllStickyEvents.
     */
    private void postSticky(final Event event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventBus.postSticky(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventBus.postSticky(event);
                }
            });
        }
    }

    @Override
    public void onPlayStart() {
        post(new Event("kubus://player/notification/on_player_start"));
    }

    /**
     * Posted as a quality-change event; the three ints are boxed to Integer under their parameter
     * names.
     */
    @Override
    public void onProgressUpdate(int quality_mode, int from_quality, int to_quality) {
        Event event = new Event("kubus://player/notification/on_change_quality");
        Map<String, Object> map = new HashMap<>();
        map.put("quality_mode", quality_mode);
        map.put("from_quality", from_quality);
        map.put("to_quality", to_quality);
        event.data = map;
        post(event);
    }

    /**
     * The error is stored under the key go_play_exception.
     */
    @Override
    public void onGetVideoInfoFailed(PlayerError playerException) {
        Event event = new Event("kubus://player/notification/on_get_video_info_failed");
        Map<String, Object> map = new HashMap<>();
        map.put("go_play_exception", playerException);
        event.data = map;
        post(event);
    }

    @Override
    public void onGetVideoInfoSuccess(VideoStreamSelector videoInfo) {
        Event event = new Event("kubus://player/notification/on_get_video_info_success");
        Map<String, Object> map = new HashMap<>();
        map.put("video_url_info", videoInfo);
        event.data = map;
        post(event);
    }

    /**
     * The only callback sent sticky; it carries the VideoPlayInfo under play_video_info.
     */
    @Override
    public void onNewRequest(VideoPlayInfo videoPlayInfo) {
        Event event = new Event("kubus://player/notification/on_new_request");
        Map<String, Object> map = new HashMap<>();
        map.put("play_video_info", videoPlayInfo);
        event.data = map;
        postSticky(event);
    }

    /**
     * Forwarded as the multi-window-mode event, with the flag under value.
     */
    @Override
    public void onVisibilityChanged(boolean value) {
        Event event = new Event("kubus://activity/notification/on_activity_multi_window_mode_changed");
        Map<String, Object> map = new HashMap<>();
        map.put("value", value);
        event.data = map;
        post(event);
    }

    /**
     * Posts the back-press activity event and returns its consumed flag. On the main thread the
     * bus post happens before isConsumed is read. Off it, the post is only queued, so the flag is
     * read before any subscriber has seen the event.
     */
    @Override
    public boolean isActive() {
        Event event = new Event("kubus://activity/notification/on_activity_back_press");
        post(event);
        return event.isConsumed();
    }

    /**
     * Same consumed-flag pattern as isActive; the key code is boxed as an Integer, with the
     * KeyEvent alongside it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Event event1 = new Event("kubus://activity/notification/on_activity_key_down");
        Map<String, Object> map = new HashMap<>();
        map.put("key_code", keyCode);
        map.put("key_event", event);
        event1.data = map;
        post(event1);
        return event1.isConsumed();
    }

    @Override
    public void onReplay() {
        post(new Event("kubus://player/notification/on_player_replay"));
    }

    @Override
    public void onPlayerRelease() {
        post(new Event("kubus://player/notification/on_player_release"));
    }

    @Override
    public void onStart() {
        Event event = new Event("kubus://activity/notification/on_activity_start");
        post(event);

    }

    /**
     * The twenty- and sixty-interval heartbeats post separate events with no data.
     */
    @Override
    public void onPlayHeartTwentyInterval() {
        Event event = new Event("kubus://player/notification/on_play_heart_twenty_interval");
        post(event);
    }

    @Override
    public void onLoadingStart() {
        Event event = new Event("kubus://player/notification/on_loading_start");
        post(event);
    }

    @Override
    public void onPlayHeartSixtyInterval() {
        Event event = new Event("kubus://player/notification/on_play_heart_sixty_interval");
        post(event);
    }

    /**
     * This is the activity destroy event. The player destroy event comes from onPlayerDestroy, and
     * that is the one PlayerContext.onDestroy subscribes to.
     */
    @Override
    public void onDestroy() {
        Event event = new Event("kubus://activity/notification/on_activity_destroy");
        post(event);
    }

    /**
     * Seek start is posted under the seek_to type.
     */
    @Override
    public void onSeekStart() {
        post(new Event("kubus://player/notification/on_player_seek_to"));
    }

    @Override
    public void onPlayerDestroy() {
        post(new Event("kubus://player/notification/on_player_destroy"));
    }

    /**
     * The int parameter is stored under time, as in the other delay callbacks.
     */
    @Override
    public void onAd302Delay(int errorCode) {
        Event event = new Event("kubus://player/notification/on_ad302_delay");
        Map<String, Object> map = new HashMap<>();
        map.put("time", errorCode);
        event.data = map;
        post(event);
    }

    @Override
    public void onAdConnectDelay(int errorCode) {
        Event event = new Event("kubus://player/notification/on_ad_connect_delay");
        Map<String, Object> map = new HashMap<>();
        map.put("time", errorCode);
        event.data = map;
        post(event);
    }

    /**
     * The MediaPlayer is not forwarded; only the percent is.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Event event = new Event("kubus://player/notification/on_buffering_change");
        Map<String, Object> map = new HashMap<>();
        map.put("percent", percent);
        event.data = map;
        post(event);
    }

    /**
     * No event is posted for this callback, nor for the other empty ones.
     */
    @Override
    public void onCdnSwitch() {

    }

    @Override
    public void onCombineError(int code) {

    }

    @Override
    public void onCombineProgress(int id) {

    }

    @Override
    public void onCombineVideoFinish() {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Event event = new Event("kubus://player/notification/on_player_completion");
        Map<String, Object> map = new HashMap<>();
        // data is the MediaPlayer itself, not a map, so subscribers to this event must cast to
        // MediaPlayer.
        event.data = mp;
        post(event);

    }

    @Override
    public void onCountUpdate(int countMM) {
        // The ad count is boxed under count.
        Event event = new Event("kubus://player/notification/on_ad_count_change");
        Map<String, Object> map = new HashMap<>();
        map.put("count", countMM);
        event.data = map;
        post(event);
    }

    @Override
    public void onCpuUsage(int percent) {

    }

    /**
     * The position and buffer are boxed under currentPosition and buffer.
     */
    @Override
    public void onCurrentPositionUpdate(int position, int buffer) {
        Event event = new Event("kubus://player/notification/on_current_position_change");
        Map<String, Object> map = new HashMap<>();
        map.put("currentPosition", position);
        map.put("buffer", buffer);
        event.data = map;
        post(event);

    }

    /**
     * The dropped-frame count is stored under index.
     */
    @Override
    public void onDropVideoFrames(int droppedVideoFrames) {
        Event event = new Event("kubus://player/notification/on_drop_video_frames");
        Map<String, Object> map = new HashMap<>();
        map.put("index", droppedVideoFrames);
        event.data = map;
        post(event);

    }

    /**
     * The layer argument is not forwarded. onLoadingEnd posts the same event type, so subscribers
     * cannot tell the two apart.
     */
    @Override
    public void onEndLoading(Object layer) {
        Event event = new Event("kubus://player/notification/on_loading_end");
        post(event);

    }

    /**
     * Each ad start and end callback posts its index and returns false whatever the subscribers
     * do.
     */
    @Override
    public boolean onEndPlayAD(int index) {
        Event event = new Event("kubus://player/notification/on_ad_play_end");
        Map<String, Object> map = new HashMap<>();
        map.put("index", index);
        event.data = map;
        post(event);
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int index) {
        Event event = new Event("kubus://player/notification/on_mid_ad_play_end");
        Map<String, Object> map = new HashMap<>();
        map.put("index", index);
        event.data = map;
        post(event);
        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int index) {
        Event event = new Event("kubus://player/notification/on_after_ad_play_end");
        Map<String, Object> map = new HashMap<>();
        map.put("index", index);
        event.data = map;
        post(event);

        return false;
    }

    /**
     * This five-argument form posts on_error, while the three-argument form below posts
     * on_player_error, so the two reach different subscribers.
     */
    @Override
    public void onError(MediaPlayer mp, int what, int extra, int msg, Object object) {
        Event event = new Event("kubus://player/notification/on_error");
        Map<String, Object> map = new HashMap<>();
        map.put("object", object);
        map.put("what", what);
        map.put("extra", extra);
        map.put("msg", msg);
        event.data = map;
        post(event);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Event event = new Event("kubus://player/notification/on_player_error");
        Map<String, Object> map = new HashMap<>();
        map.put("what", what);
        map.put("extra", extra);
        event.data = map;
        post(event);
        // Returns true after posting or queuing the event, independent of any subscriber.
        return true;
    }

    /**
     * extra and flag are renamed arg1 and arg2. The long percent is boxed as a Long under value,
     * so subscribers must cast it to Long, not Integer.
     */
    @Override
    public void onInfo(int what, int extra, int flag, Object o, long percent) {
        Event event = new Event("kubus://player/notification/on_player_info");
        Map<String, Object> map = new HashMap<>();
        map.put("what", what);
        map.put("arg1", extra);
        map.put("arg2", flag);
        map.put("object", o);
        map.put("value", percent);
        event.data = map;
        post(event);
    }

    @Override
    public void onIsInitial(int state) {
    }

    /**
     * Mid-ad loading has its own type, distinct from on_loading_start.
     */
    @Override
    public void onLoadingMidADStart() {
        Event event = new Event("kubus://player/notification/on_mid_ad_loading_start");
        post(event);

    }

    @Override
    public void onNotifyChangeVideoQuality() {
        Event event = new Event("kubus://player/notification/on_notify_change_video_quality");
        post(event);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Event event = new Event("kubus://player/notification/on_player_prepared");
        // An empty map rather than null, so subscribers that cast data to a Map receive a usable
        // object.
        event.data = new HashMap<String, Object>();
        post(event);
    }

    @Override
    public void onPreparing() {
        Event event = new Event("kubus://player/notification/on_player_preparing");
        post(event);

    }

    @Override
    public void onPreviewChange(Object obj) {

    }

    @Override
    public void onPreviewEnd() {

    }

    @Override
    public void onQualityChangeSuccess() {
        Event event = new Event("kubus://player/notification/on_quality_change_success");
        post(event);

    }

    @Override
    public void onQualitySmoothChangeFail() {
        Event event = new Event("kubus://player/notification/on_quality_smooth_change_fail");
        post(event);

    }

    @Override
    public void onRealVideoCompletion() {

    }

    @Override
    public void onRealVideoStart() {
        post(new Event("kubus://player/notification/on_real_video_start"));
    }

    @Override
    public void onReceivePlayByPreload(String src) {

    }

    @Override
    public void onScreenShotError(int errorCode) {
        // The error code is stored under what.
        Event event = new Event("kubus://player/notification/on_screenshot_error");
        Map<String, Object> map = new HashMap<>();
        map.put("what", errorCode);
        event.data = map;
        post(event);
    }

    @Override
    public void onScreenShotFinished() {
        Event event = new Event("kubus://player/notification/on_screenshot_finished");
        post(event);
    }

    @Override
    public void onScreenShotProgress(int progress) {
        Event event = new Event("kubus://player/notification/on_screenshot_progress_update");
        Map<String, Object> map = new HashMap<>();
        map.put("progress", progress);
        event.data = map;
        post(event);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Event event = new Event("kubus://player/notification/on_player_seek_complete");
        Map<String, Object> map = new HashMap<>();
        // As in onCompletion, data is the MediaPlayer itself.
        event.data = mp;
        post(event);
    }

    @Override
    public void onSpeedUpdate(int speedKbps) {
        Event event = new Event("kubus://player/notification/on_player_speed_change");
        Map<String, Object> map = new HashMap<>();
        // The speed is stored under count, the same key that the ad count event uses.
        map.put("count", speedKbps);
        event.data = map;
        post(event);
    }

    @Override
    public void onStartLoading() {
        // Same event type as onLoadingStart; the overload that takes a layer posts nothing.
        Event event = new Event("kubus://player/notification/on_loading_start");
        post(event);

    }

    @Override
    public void onStartLoading(Object layer) {

    }

    @Override
    public boolean onStartPlayAD(int index) {
        Event event = new Event("kubus://player/notification/on_ad_play_start");
        Map<String, Object> map = new HashMap<>();
        map.put("index", index);
        event.data = map;
        post(event);
        return false;
    }

    @Override
    public boolean onStartPlayMidAD(int index) {
        Event event = new Event("kubus://player/notification/on_mid_ad_play_start");
        Map<String, Object> map = new HashMap<>();
        map.put("index", index);
        event.data = map;
        post(event);
        return false;
    }

    @Override
    public boolean onStartPlayPostAD(int index) {
        Event event = new Event("kubus://player/notification/on_after_ad_play_start");
        Map<String, Object> map = new HashMap<>();
        map.put("index", index);
        event.data = map;
        post(event);
        return false;
    }

    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {
        Event event = new Event("kubus://player/notification/on_subtitle_update");
        // The subtitle object itself is the event data.
        event.data = subtitle;
        post(event);
    }

    @Override
    public void onTimeOut() {

    }

    /**
     * The video delay callbacks mirror the ad ones and store the int under time.
     */
    @Override
    public void onVideo302Delay(int errorCode) {
        Event event = new Event("kubus://player/notification/on_video302_delay");
        Map<String, Object> map = new HashMap<>();
        map.put("time", errorCode);
        event.data = map;
        post(event);
    }

    @Override
    public void onVideoConnectDelay(int errorCode) {
        Event event = new Event("kubus://player/notification/on_video_connect_delay");
        Map<String, Object> map = new HashMap<>();
        map.put("time", errorCode);
        event.data = map;
        post(event);
    }

    @Override
    public void onVideoCurrentIndexUpdate(int currentIndex) {

    }

    @Override
    public void onVideoIndexUpdate(int oldIndex, int newIndex) {

    }

    @Override
    public void onVideoRealIpUpdate(int errorCode, int percent) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Event event = new Event("kubus://player/notification/on_video_size_change");
        Map<String, Object> map = new HashMap<>();
        map.put("width", width);
        map.put("height", height);
        event.data = map;
        post(event);

    }

    @Override
    public void onVideoSliceEnd(int oldIndex, int newIndex) {
        // oldIndex goes under index and newIndex under currentPosition.
        Event event = new Event("kubus://player/notification/on_video_slice_end");
        Map<String, Object> map = new HashMap<>();
        map.put("index", oldIndex);
        map.put("currentPosition", newIndex);
        event.data = map;
        post(event);
    }

    @Override
    public void onVideoSliceStart(int errorCode, int currentPosition) {
        Event event = new Event("kubus://player/notification/on_video_slice_start");
        Map<String, Object> map = new HashMap<>();
        // The first parameter goes under index, matching the keys of onVideoSliceEnd.
        map.put("index", errorCode);
        map.put("currentPosition", currentPosition);
        event.data = map;
        post(event);

    }

    /**
     * The activity lifecycle callbacks (create, start, resume, pause, stop, destroy) each post an
     * activity event with no data.
     */
    @Override
    public void onResume() {
        Event event = new Event("kubus://activity/notification/on_activity_resume");
        post(event);
    }


    /**
     * Player pause is a player event, separate from the activity pause event posted by onPause.
     */
    @Override
    public void onPlayerPause() {
        post(new Event("kubus://player/notification/on_player_pause"));
    }

    @Override
    public void onPause() {
        Event event = new Event("kubus://activity/notification/on_activity_pause");
        post(event);
    }

    @Override
    public void onLoadingEnd() {
        // Same type as onEndLoading.
        Event event = new Event("kubus://player/notification/on_loading_end");
        post(event);
    }

    @Override
    public void onCreate() {
        Event event = new Event("kubus://activity/notification/on_activity_create");
        post(event);
    }

    @Override
    public void onStop() {
        Event event = new Event("kubus://activity/notification/on_activity_stop");
        post(event);
    }


}
