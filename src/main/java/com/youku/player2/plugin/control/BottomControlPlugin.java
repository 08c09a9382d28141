/*
 * Bottom control bar for the player: it fills BaseControlPlugin's hooks by passing playback state,
 * positions and buffering to a BottomControlView. The view calls back into it for play-button
 * clicks, screen toggling and seek drags. The view ignores updates until it is inflated, so
 * onInflate pushes the current duration and play state once the layout exists.
 */
package com.youku.player2.plugin.control;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.data.VideoStreamSelector;

import java.util.Map;

public class BottomControlPlugin extends BaseControlPlugin
  implements OnInflateListener
{
  private BottomControlView bottomView;

  public BottomControlPlugin(PlayerContext playerContext, PluginConfig pluginConfig)
  {
    super(playerContext, pluginConfig);

    // The view gets this plugin as its controller so its listeners can route clicks and seeks back
    // here.
    this.bottomView = new BottomControlView(playerContext.getActivity(), playerContext.getLayerManager(), pluginConfig.getLayerId());
    this.bottomView.setOnInflateListener(this);
    this.bottomView.setController(this);
    playerContext.getEventBus().register(this);
    this.mAttachToParent = true;
  }

  @Override
  protected void onVideoStart()
  {
    this.bottomView.showPauseIcon();
  }

  @Override
  protected void onPositionChanged(int position)
  {
    this.bottomView.updatePosition(position);
  }

  public void setBottomVisible(boolean visible)
  {
    if (visible)
      this.bottomView.show();
    else
      this.bottomView.hide();
  }

  @Override
  protected void onPaused()
  {
    this.bottomView.showPlayIcon();
  }

  protected void onScreenModeUpdate(int screenMode)
  {
  }

  @Override
  protected void onSeekProgress(int progress)
  {
    this.bottomView.updatePosition(progress);
  }

  /**
   * Called by the view when the play button is clicked, so it acts as the play/pause toggle.
   */
  @Override
  public void onPlaybackEnd()
  {
    PlayerController playerController = getPlayerContext().getPlayerCallback();
    // A playing player pauses, otherwise it starts again where it stopped.
    if (playerController.isPlaying())
      playerController.pausePlayback();
    else
      playerController.start();
  }

  public void toggleScreenMode()
  {
    // Phone streams switch to mode 2 and others to mode 1; the quality tip plugin handles both as
    // full screen. No path here returns to mode 0.
    if (getPlayerContext().getPlayerCallback().getVideoInfo().isPhoneStream())
      ModeManager.changeScreenMode(getPlayerContext(), 2);
    else
      ModeManager.changeScreenMode(getPlayerContext(), 1);
  }

  @Subscribe(eventType={"kubus://player/notification/notify_control_show_change", "kubus://player/notification/notify_control_bottom_show_change"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onControlShowChange(Event event)
  {
    // Both the general and the bottom-only show events carry a Boolean that must not be null.
    setBottomVisible(((Boolean)event.data).booleanValue());
  }

  @Subscribe(eventType={"kubus://player/notification/on_get_video_info_success"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onGetVideoInfoSuccess(Event event)
  {
    // The payload map must hold a VideoStreamSelector under video_url_info. Its duration in
    // milliseconds is dropped by the view if the layout is not inflated yet.
    VideoStreamSelector videoStreamSelector = (VideoStreamSelector)((Map)event.data).get("video_url_info");
    this.bottomView.setDuration(videoStreamSelector.getDurationMs());
  }

  @Override
  public void onInflate()
  {
    // Runs when the layout is inflated. The view dropped any earlier setDuration and icon calls,
    // so the duration and play state are read from the player again.
    this.bottomView.setDuration(getPlayerContext().getPlayerCallback().getDuration());
    if (getPlayerContext().getPlayerCallback().isPlaying())
      this.bottomView.showPauseIcon();
    else
      this.bottomView.showPlayIcon();
  }

  @Subscribe(eventType={"kubus://player/notification/on_screen_mode_changed"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onScreenModeChange(Event event)
  {
    Integer screenMode = (Integer)event.data;
    if (screenMode == null)
      return;
    onScreenModeUpdate(screenMode.intValue());
  }

  @Override
  protected void onStarted()
  {
    this.bottomView.showPauseIcon();
  }

  @Override
  public void onBufferingUpdate(int percent)
  {
    this.bottomView.setBufferProgress(percent);
  }
}
