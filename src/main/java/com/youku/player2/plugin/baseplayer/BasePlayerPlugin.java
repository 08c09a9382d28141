/*
 * Player plugin that builds the video layer, attaches the player controller and then serves the
 * rest of the player through event-bus subscriptions. Construction creates the layer view, wires
 * the controller to the context's notifier and statistics, posts sticky init events and registers
 * the plugin on the bus. Video info arrives through VideoInfoCallback and is stored, rebroadcast
 * and handed out on request. Audio focus is requested on preparing or start and dropped on
 * release, with AudioFocusChangeHandler reading and writing the package-private controller and
 * pausedByFocus fields. Other bus events toggle the black mask, subtitles, cut mode, seeking and
 * play or pause.
 */
package com.youku.player2.plugin.baseplayer;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.plugin.baseplayer.aspect.AspectRatioController;
import com.youku.player2.plugin.baseplayer.subtitle.SubtitlePresenter;
import com.youku.player2.plugin.baseplayer.subtitle.SubtitleView;
import com.youku.player2.plugin.changequality.QualitySwitcher;
import com.youku.player2.videoinfo.VideoInfoHolder;
import com.youku.player2.view.VideoContainerView;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.statistics.PlayTimeStatistics;
import com.youku.playerservice.statistics.PlayerTracker;
import com.youku.uplayer.AssSubtitle;
import com.youku.uplayer.NetCacheSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放
 */
public class BasePlayerPlugin extends AbsPlugin {

  /**
   * Created on the first subtitle update and dropped on player release. Screen mode changes affect
   * it only while it exists.
   */
  private SubtitleView subtitlePlugin;
  /**
   * Owns the layer container, video container and mask. It is built before initPlayer, which reads
   * its video view.
   */
  private PlayerLayerView layerViewFactory;

  /**
   * Holds a non-null holder from construction, so video info requests answered before any info
   * arrives still get a value. onVideoInfoReady replaces it.
   */
  private VideoInfoHolder videoUrlInfo = new VideoInfoHolder(new VideoStreamSelector(new VideoPlayInfo("")));
  
  /**
   * Package-private so AudioFocusChangeHandler can check and control playback directly.
   */
  PlayerController playerController;
  /**
   * Set when a transient focus loss pauses playback. It is cleared when focus returns or when
   * focus is requested again.
   */
  boolean pausedByFocus = false;
  private AudioFocusHelper audioFocusHelper;
  /**
   * Keeps requestAudioFocus from asking twice. abandonAudioFocus clears it.
   */
  private boolean hasAudioFocus;
  private VideoContainerView viewHolder;
  /**
   * Used by onCutModeChange. It is assigned only inside initPlayer's null check.
   */
  private AspectRatioController cutModeController;

  public BasePlayerPlugin(PlayerContext playerContext, PluginConfig config) {
    super(playerContext, config);
    layerViewFactory = new PlayerLayerView(playerContext.getAppContext(), playerContext.getLayerManager(), mLayerId);
    // initPlayer reads layerViewFactory, so it must run after that is built. Registering on the
    // bus afterwards means no subscribed handler runs before playerController is set.
    initPlayer();
    playerContext.getEventBus().register(this);
  }

  final void onVideoInfoReady(VideoStreamSelector selector) {
    videoUrlInfo = new VideoInfoHolder(selector);

    // The new holder is stored before the notification is posted, so anyone requesting video info
    // in response already gets the new one.
    Event event = new Event("kubus://player/notification/on_get_youku_video_info_success");
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("video_url_info", videoUrlInfo);
    event.data = map;
    getPlayerContext().getEventBus().post(event);
  }

  private void initPlayer() {
    viewHolder = layerViewFactory.getVideoView();
    mHolderView = layerViewFactory.getVideoView();
    playerController = viewHolder.attachPlayer(mPlayerContext.getPlayInfo(), mPlayerContext.getAppContext());
    // VideoInfoCallback routes a successful info result back to onVideoInfoReady.
    playerController.addPlayEventListener(new VideoInfoCallback(this));

    if (viewHolder != null && playerController != null) {
      // The controller becomes the context's player callback, and its play and player events flow
      // to the context's notifier.
      mPlayerContext.setPlayerCallback(playerController);
      playerController.addPlayEventListener(mPlayerContext.getEventNotifier());
      playerController.addPlayerListener(mPlayerContext.getEventNotifier());
      new PlayerTracker(mPlayerContext.getActivity(), playerController);
      PlayTimeStatistics stat = new PlayTimeStatistics();
      playerController.setPlayStatistics(stat);
      Event event = new Event("kubus://player/notification/init_player");
      event.data = playerController;
      // Sticky posts keep the controller and, next, the view available to subscribers that
      // register later.
      mPlayerContext.getEventBus().postSticky(event);
      event = new Event("kubus://player/notification/init_player_view");
      event.data = viewHolder;
      mPlayerContext.getEventBus().postSticky(event);
      cutModeController = new AspectRatioController(mPlayerContext, viewHolder.getVideoView());
      QualitySwitcher qualitySwitch = new QualitySwitcher(mPlayerContext);
      // The quality switcher is registered under the video_quality_manager service name.
      mPlayerContext.setService("video_quality_manager", qualitySwitch);
      mPlayerContext.setContentView(viewHolder.getVideoView());
    }
    // Creates the NetCacheSource singleton
    NetCacheSource.getInstance();
  }

  /**
   * Sent by the focus handler when focus is lost while playing.
   */
  final void pauseNoAd() {
    mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/pause_no_ad"));
  }

  /**
   * Posts a resume-play-change request with value true. The focus handler sends it on a transient
   * loss, just before pausing.
   */
  final void requestResume() {
    Event event = new Event("kubus://player/request/request_player_resume_play_change");
    Map<String, Boolean> map = new HashMap<String, Boolean>();
    map.put("value", true);
    event.data = map;
    mPlayerContext.getEventBus().post(event);
  }

  private void requestAudioFocus() {
    // Requests focus only when it is not already held and the player is not playing.
    if (!hasAudioFocus && !playerController.isPlaying()) {
      // The helper is created lazily and dropped by abandonAudioFocus, so a request after an
      // abandon gets a fresh handler.
      if (audioFocusHelper == null)
        audioFocusHelper = new AudioFocusHelper(new AudioFocusChangeHandler(this));
      if (mContext != null) {
        audioFocusHelper.requestAudioFocus2(mContext);
        // hasAudioFocus records that a request was made. pausedByFocus is reset so an old
        // transient-loss pause does not restart playback on the next gain.
        hasAudioFocus = true;
        pausedByFocus = false;
      }
    }
  }

  /**
   * Public so the focus handler can call it on a permanent loss. With no helper it does nothing,
   * so a second call has no effect.
   */
  public void abandonAudioFocus() {
    if (audioFocusHelper != null && mContext != null) {
      audioFocusHelper.abandonAudioFocus2(mContext);
      hasAudioFocus = false;
      audioFocusHelper = null;
    }
  }

  @Override
  public boolean isAttached() {
    // mHolderView is set to the video container in initPlayer, so attached means that container
    // has a parent.
    return mHolderView.getParent() != null;
  }

  @Subscribe(eventType = "kubus://activity/notification/on_activity_destroy", priority = 1, threadMode = ThreadMode.POSTING)
  public void onActivityDestroy(Event event) {
    // The controller is released and then destroyed when the activity goes away.
    playerController.release();
    playerController.destroy();
  }

  @Subscribe(eventType = "kubus://player/notification/notify_change_video_cut_mode", priority = 1, threadMode = ThreadMode.POSTING)
  public void onCutModeChange(Event event) {
    // The mode is read from the value key. A missing key gives null, which throws when unboxed to
    // int.
    Map<String, Integer> map = (Map<String, Integer>) event.data;
    int cutMode = map.get("value");
    cutModeController.setVideoCutMode(cutMode);
  }

  @Subscribe(eventType = "kubus://gesture/notification/on_gesture_double_tap", priority = 1, threadMode = ThreadMode.POSTING)
  public void onGestureDoubleTap(Event event) {
    // A double tap toggles play and pause unless ModeManager reports lock screen or DLNA mode.
    if (!ModeManager.isLockScreen(mPlayerContext) && !ModeManager.isDlna(mPlayerContext)) {
      if (playerController.isPlaying()) {
        playerController.pausePlayback();
      } else {
        playerController.start();
      }
    }
  }

  @Subscribe(eventType = "kubus://player/request/getyouku_video_info", priority = 1, threadMode = ThreadMode.POSTING)
  public void onGetYoukuVideoInfo(Event event) {
    // Answers VideoInfoRequester with the latest stored holder.
    mPlayerContext.getEventBus().response(event, videoUrlInfo);
  }

  @Subscribe(eventType = { "kubus://player/notification/on_mid_ad_play_start", "kubus://player/notification/on_after_ad_play_start", "kubus://player/notification/on_ad_play_start" }, priority = 1, threadMode = ThreadMode.POSTING)
  public void onMidAdStart(Event event) {
    // Each of the three ad start events hides the mask, as does the real video start below. A new
    // request shows it again.
    layerViewFactory.hideMask();
  }

  @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
  public void onNewRequest(Event event) {
    layerViewFactory.showMask();
  }

  @Subscribe(eventType = { "kubus://player/notification/on_player_preparing", "kubus://player/notification/on_player_start" }, priority = 1, threadMode = ThreadMode.POSTING)
  public void onPreparing(Event event) {
    // Both preparing and start ask for focus. The hasAudioFocus and isPlaying checks inside stop
    // duplicate requests.
    requestAudioFocus();
  }

  @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRealVideoStart(Event event) {
    layerViewFactory.hideMask();
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRelease(Event event) {
    abandonAudioFocus();
    // The subtitle view is cleared and dropped, so the next subtitle update builds a new
    // presenter.
    if (subtitlePlugin != null) {
      subtitlePlugin.clear();
      subtitlePlugin = null;
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
  public void onScreenModeChange(Event event) {
    if (subtitlePlugin != null) {
      Integer nowScreenMode = (Integer) event.data;
      if (nowScreenMode != null) {
        // Screen mode 1 enables subtitles and 0 or 2 disables them. Other values and null data
        // leave them unchanged.
        switch (nowScreenMode) {
          case 1:
            subtitlePlugin.setEnabled(true);
            break;
          case 0:
            subtitlePlugin.setEnabled(false);
            break;
          case 2:
            subtitlePlugin.setEnabled(false);
            break;
          default:
            break;
        }
      }
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_seek_changed", priority = 1, threadMode = ThreadMode.POSTING)
  public void onSeekChanged(Event event) {
    getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control_continue"));
  }

  @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
  public void onSeekStop(Event event) {
    @SuppressWarnings("unchecked")
    Map<String, Integer> map = (Map<String, Integer>) event.data;
    Integer seekTo = map.get("progress");
    // Seeking is skipped once the player is released.
    if (!playerController.isReleased()) {
      playerController.seekTo(seekTo);
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_subtitle_update", priority = 1, threadMode = ThreadMode.POSTING)
  public void onSubtitleUpdate(Event event) {
    if (subtitlePlugin == null) {
      // The presenter is built and attached to the layer container on first use.
      subtitlePlugin = new SubtitlePresenter(mContext, mPlayerContext);
      subtitlePlugin.attachTo(layerViewFactory.getLayerContainer());
    }
    subtitlePlugin.setVisible(true);
    subtitlePlugin.setSubtitle((AssSubtitle) event.data);
  }

  @Subscribe(eventType = "kubus://player/request/real_video_view_height", priority = 1, threadMode = ThreadMode.POSTING)
  public void requestRealVideoViewHeight(Event event) {
    // Gives the video view's current height in pixels, which is 0 before the view is laid out.
    mPlayerContext.getEventBus().response(event, viewHolder.getVideoView().getHeight());
  }

  @Subscribe(eventType = "kubus://player/request/real_video_view_width", priority = 1, threadMode = ThreadMode.POSTING)
  public void requestRealVideoViewWidth(Event event) {
    // Gives the width the same way, also 0 before layout.
    mPlayerContext.getEventBus().response(event, viewHolder.getVideoView().getWidth());
  }
}
