/*
 * Public facade over a CloudPlayerContext, which is built per Activity. The constructor wires a
 * ListenerDispatcher into the context, and later listener calls go to that dispatcher. Lifecycle
 * calls are forwarded to the context's activity callbacks, and playback controls go to its player
 * callback. UI flags are kept in two ways: in the context's extras, with events posted on its bus,
 * or only as sticky events on the bus, which the getters read back.
 */
package com.youku.cloud.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.ViewGroup;

import com.youku.cloud.download.DownLoadManager;
import com.youku.download.DownInfo;
import com.youku.kubus.Event;
import com.youku.oneplayer.ModeManager;

public class YoukuPlayer {
  private CloudPlayerContext playerContext;
  private ListenerDispatcher listenerDispatcher;

  /**
   * The dispatcher needs the context to exist and is then attached back to it, so the two hold
   * references to each other from here on.
   */
  public YoukuPlayer(Activity activity) {
    playerContext = new CloudPlayerContext(activity);
    listenerDispatcher = new ListenerDispatcher(playerContext);
    playerContext.attachDispatcher(listenerDispatcher);
    Log.d("YoukuPlayer", "mPlayerContext " + playerContext);
  }

  public void onCreate() {
    playerContext.getActivityCallbacks().onCreate();
  }

  public void onResume() {
    playerContext.getActivityCallbacks().onResume();
  }

  public void onStart() {
    playerContext.getActivityCallbacks().onStart();
  }

  public void onPause() {
    playerContext.getActivityCallbacks().onPause();
  }

  public void onStop() {
    playerContext.getActivityCallbacks().onStop();
  }

  public void onDestroy() {
    playerContext.getEventBus().unregister(this);
    playerContext.getActivityCallbacks().onDestroy();
  }

  public void onWindowFocusChanged(boolean hasFocus) {
    playerContext.getActivityCallbacks().onWindowFocusChanged(hasFocus);
  }

  public void setFullScreen(boolean fullScreen) {
    // ModeManager receives mode 1 for full screen and 0 otherwise.
    ModeManager.changeScreenMode(playerContext, fullScreen ? 1 : 0);
  }

  public boolean isFullScreen() {
    return ModeManager.isFullScreen(playerContext);
  }

  public boolean isLockScreen() {
    return ModeManager.isLockScreen(playerContext);
  }

  public boolean isBackButtonVisible() {
    // Reads the flag that setBackButtonVisible stores, and returns true until it has been set.
    return playerContext.getExtras()
        .getBoolean("backButtonVisibility", true);
  }

  /**
   * The extras value must be written before the event is posted, because subscribers read the flag
   * back from the extras. A plain post reaches only the subscribers registered at that moment,
   * while the full-screen button below uses a sticky post.
   */
  public void setBackButtonVisible(boolean visible) {
    playerContext.getExtras().putBoolean("backButtonVisibility", visible);
    Event event = new Event("kubus://player/notification/button/visibility/",
        "backButtonVisibility");
    playerContext.getEventBus().post(event);
  }

  public boolean isFullScreenButtonVisible() {
    return playerContext.getExtras()
        .getBoolean("fullScreenButtonVisibility", true);
  }

  /**
   * The event names which flag changed. A sticky post means a subscriber that registers later
   * still gets the last change.
   */
  public void setFullScreenButtonVisible(boolean visible) {
    playerContext.getExtras().putBoolean("fullScreenButtonVisibility", visible);
    Event event = new Event("kubus://player/notification/button/visibility/",
        "fullScreenButtonVisibility");
    playerContext.getEventBus().postSticky(event);
  }

  /**
   * Posts the lock state as Boolean event data in a sticky event, so it stays on the bus for later
   * readers.
   */
  public void setLockScreen(boolean visible) {
    Event event = new Event("kubus://player/notification/on_screen_lock_state_changed");
    event.data = visible;
    playerContext.getEventBus().postSticky(event);
  }

  /**
   * Reads the sticky control-show event whose data is a Boolean, such as the one setControlVisible
   * posts, and returns false when none has been posted. The cast unboxes it.
   */
  public boolean isControlVisible() {
    Event event = playerContext.getEventBus()
        .getStickyEvent("kubus://player/notification/notify_control_show_change");
    if (event == null || event.data == null) {
      return false;
    }
    return (boolean) event.data;
  }

  public void setControlVisible(boolean visible) {
    Event event = new Event("kubus://player/notification/notify_control_show_change");
    event.data = visible;
    playerContext.getEventBus().postSticky(event);
  }

  /**
   * 将播放器的根视图移入给定的容器
   */
  public void setDisplayContainer(ViewGroup container) {
    // The player's root view is moved out of its current parent first, since Android throws
    // IllegalStateException when a view that already has a parent is added again. The root then
    // fills the new container in both directions.
    ViewGroup rootContainer = playerContext.getRootContainer();
    if (rootContainer.getParent() != null) {
      ((ViewGroup) rootContainer.getParent()).removeView(rootContainer);
    }
    container.addView(rootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
        .LayoutParams.MATCH_PARENT));
  }

  public void onConfigurationChanged(Configuration newConfig) {
    playerContext.getActivityCallbacks().onConfigurationChanged(newConfig);
  }

  public void addPlayerListener(PlayerListener playerListener) {
    listenerDispatcher.addListener(playerListener);
  }

  public void removePlayerListener(PlayerListener playerListener) {
    listenerDispatcher.removeListener(playerListener);
  }

  public void playVideo(String vid, String playListId) {
    // Quality defaults to 2 when the caller gives none.
    playVideo(vid, playListId, 2);
  }

  /**
   * 在线播放
   * @param vid 视频id
   * @param playListId 播放列表id
   * @param quality 视频清晰度
   */
  public void playVideo(String vid, String playListId, int quality) {
    playerContext.startPlayback(vid, playListId, quality, true);
  }

  public void playLocalVideo(String vid, String playListId) {
    DownInfo downInfoByVid = DownLoadManager.getInstance().getDownInfoByVid(vid);
    // A download record for vid is needed, because the quality is read from it; a null record
    // makes this line throw NullPointerException. Online playback passes true as the last argument
    // and local playback passes false.
    playerContext.startPlayback(vid, playListId, downInfoByVid.getVideoQuality(), false);
  }

  public void start() {
    playerContext.getPlayerCallback().start();
  }

  public void pause() {
    playerContext.getPlayerCallback().pausePlayback();
  }

  public int getVideoWidth() {
    return playerContext.getPlayerCallback().getVideoWidth();
  }

  public int getVideoHeight() {
    return playerContext.getPlayerCallback().getVideoHeight();
  }

  public int getCurrentPosition() {
    return playerContext.getPlayerCallback().getCurrentPosition();
  }

  public void seekTo(int ms) {
    playerContext.getPlayerCallback().seekTo(ms);
  }

  public void replay() {
    playerContext.getPlayerCallback().replay();
  }

  public void stop() {
    playerContext.getPlayerCallback().stop();
  }

  public void release() {
    playerContext.getPlayerCallback().release();
  }
}
