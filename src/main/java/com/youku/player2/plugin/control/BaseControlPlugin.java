/*
 * Base for player control plugins: it turns player event-bus notifications into protected hooks
 * that subclasses override, and those hooks are empty here. It tracks a seeking flag, set and
 * cleared both by its own seek requests through SeekController and by gesture seek events. While
 * the flag is set, buffer and position updates are dropped, so playback does not pull back a bar
 * being dragged.
 */
package com.youku.player2.plugin.control;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.plugin.seek.SeekController;
import com.youku.playerservice.VideoPlayInfo;

import java.util.Map;

public class BaseControlPlugin extends AbsPlugin
{
  // True while the user drags the seek bar; position and buffer updates are ignored then
  protected boolean seeking;

  public BaseControlPlugin(PlayerContext playerContext, PluginConfig pluginConfig)
  {
    super(playerContext, pluginConfig);
  }

  protected void onVideoStart()
  {
  }

  protected void onPositionChanged(int position)
  {
  }

  protected void onVideoInfo(VideoPlayInfo videoPlayInfo)
  {
  }

  protected void onPaused()
  {
  }

  protected void onSeekProgress(int progress)
  {
  }

  public void onPlaybackEnd()
  {
  }

  protected void onSeekStopped(int progress)
  {
    this.seeking = false;
  }

  public void startSeek(int progress)
  {
    // The flag is set before the start is posted, so position updates arriving during the post are
    // already ignored.
    this.seeking = true;
    SeekController.postSeekStart(getPlayerContext().getEventBus(), progress, false);
  }

  public void stopSeek(int progress)
  {
    // The flag is cleared only after the stop is posted, so updates delivered while the stop is
    // being handled are still dropped.
    SeekController.postSeekStop(getPlayerContext().getEventBus(), progress, false);
    this.seeking = false;
  }

  protected void onSeekStarted(int progress)
  {
    this.seeking = true;
  }

  public void previewSeek(int progress)
  {
    // Only reports the dragged position; the seeking flag is not touched.
    SeekController.postSeekChanged(getPlayerContext().getEventBus(), progress, false);
  }

  @Subscribe(eventType={"kubus://player/notification/on_buffering_change"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onBufferingChange(Event event)
  {
    if (this.seeking)
      return;
    // A null payload is skipped; otherwise percent must hold an Integer or the unboxing throws.
    Map data = (Map)event.data;
    if (data != null)
      onBufferingUpdate(((Integer)data.get("percent")).intValue());
  }

  @Subscribe(eventType={"kubus://player/notification/on_current_position_change"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onCurrentPositionUpdate(Event event)
  {
    if (this.seeking)
      return;
    Map data = (Map)event.data;
    if (data != null)
    {
      // Both currentPosition and buffer must hold Integers, since each is unboxed even though only
      // the position is passed on.
      int position = ((Integer)data.get("currentPosition")).intValue();
      ((Integer)data.get("buffer")).intValue();
      onPositionChanged(position);
    }
  }

  @Subscribe(eventType={"kubus://player/notification/on_player_error"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onError(Event event)
  {
    Map data = (Map)event.data;
    Integer what = (Integer)data.get("what");
    Integer extra = (Integer)data.get("extra");
  }

  @Subscribe(eventType={"kubus://player/notification/on_new_request"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onNewRequest(Event event)
  {
    // The payload must be a Map; its play_video_info entry is passed on as it is, null included.
    onVideoInfo((VideoPlayInfo)((Map)event.data).get("play_video_info"));
  }

  @Subscribe(eventType={"kubus://player/notification/on_player_pause"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onPause(Event event)
  {
    onPaused();
  }

  @Subscribe(eventType={"kubus://player/notification/on_real_video_start"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onRealVideoStart(Event event)
  {
    onVideoStart();
  }

  @Subscribe(eventType={"kubus://player/notification/on_seek_changed"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onSeekChanged(Event event)
  {
    Map data = (Map)event.data;
    Integer progress = (Integer)data.get("progress");
    // Only gesture-driven seek events reach the hooks. The is_gesture entry must be a Boolean, and
    // progress is unboxed only on that path.
    if (((Boolean)data.get("is_gesture")).booleanValue())
      onSeekProgress(progress.intValue());
  }

  @Subscribe(eventType={"kubus://player/notification/on_seek_start"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onSeekStart(Event event)
  {
    Map data = (Map)event.data;
    Integer progress = (Integer)data.get("progress");
    if (((Boolean)data.get("is_gesture")).booleanValue())
      onSeekStarted(progress.intValue());
  }

  @Subscribe(eventType={"kubus://player/notification/on_seek_stop"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onSeekStop(Event event)
  {
    Map data = (Map)event.data;
    Integer progress = (Integer)data.get("progress");
    if (((Boolean)data.get("is_gesture")).booleanValue())
      onSeekStopped(progress.intValue());
  }

  @Subscribe(eventType={"kubus://player/notification/on_player_start"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onStart(Event event)
  {
    onStarted();
  }

  protected void onStarted()
  {
  }

  /**
   * Receives the buffered share in percent from onBufferingChange; BottomControlView scales it
   * against the seek bar maximum.
   */
  public void onBufferingUpdate(int percent)
  {
  }
}
