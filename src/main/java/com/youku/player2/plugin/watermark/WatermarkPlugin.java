/*
 * Drives the player's watermark overlay from event-bus notifications, after registering itself on
 * the bus in the constructor. When real playback starts, it requests the video info and, unless
 * the video has DRM or a source type of 2, shows the plain or exclusive watermark and sizes it for
 * the current screen mode. Position updates in the first 5000 ms refresh the registration and
 * license texts, and later updates hide them. Player release and mid-roll or post-roll ad starts
 * hide the whole view. Three request events are answered with the view's bitmap and the margins
 * stored by its last layout pass.
 */
package com.youku.player2.plugin.watermark;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.EventRequester;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.videoinfo.VideoInfoHolder;
import com.youku.playerservice.PlayerController;

import java.util.Map;

public class WatermarkPlugin extends AbsPlugin {

  private PlayerController playerInfo;
  private WatermarkView watermarkView;

  public WatermarkPlugin(PlayerContext playerContext, PluginConfig config) {
    super(playerContext, config);
    playerInfo = playerContext.getPlayerCallback();
    // The view is created here but inflated lazily by its layer, so view calls before inflation
    // are mostly no-ops.
    watermarkView = new WatermarkViewImpl(mPlayerContext.getAppContext(), mPlayerContext.getLayerManager(), mLayerId);
    // Without this registration none of the @Subscribe handlers below would receive events.
    playerContext.getEventBus().register(this);
    mAttachToParent = true;
  }

  // After the first 5 seconds the registration texts are hidden, before that they are refreshed from the video info
  @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 1, threadMode = ThreadMode.POSTING)
  public void onCurrentPositionUpdate(Event event) {
    Map<String, Object> data = (Map<String, Object>) event.data;
    if (data == null) {
      return;
    }
    // The map must carry an Integer under "currentPosition" in milliseconds; 5000 still refreshes
    // the texts and 5001 hides them.
    int currentPosition = ((Integer) data.get("currentPosition")).intValue();
    if (currentPosition > 5 * 1000) {
      watermarkView.hideTexts();
    } else {
      // Synchronous request; bindVideoInfo only touches the texts once the view is inflated.
      VideoInfoHolder videoInfo = (VideoInfoHolder) EventRequester.sendRequest(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"));
      watermarkView.bindVideoInfo(videoInfo);
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRealVideoStart(Event event) {
    // Acts only when the player confirms real playback has begun.
    if (getPlayerContext().getPlayerCallback().isRealVideoStart()) {
      VideoInfoHolder videoInfo = (VideoInfoHolder) EventRequester.sendRequest(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"));
      // For DRM or source type 2 the method returns before show(), so no watermark appears for
      // that video.
      if (videoInfo.hasDrm() || videoInfo.getPlayerInfo().getSourceType() == 2) {
        return;
      }
      watermarkView.show();
      watermarkView.showWaterMark(videoInfo.isExclusive());
      // Outside full screen the marks are scaled to 4/5 with plain margins; full screen keeps size
      // 1:1.
      if (!ModeManager.isFullScreen(mPlayerContext)) {
        watermarkView.updateLayout(4, 5, true);
      } else {
        watermarkView.updateLayout(1, 1, false);
      }
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRelease(Event event) {
    watermarkView.hide();
  }

  @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
  public void onScreenModeChange(Event event) {
    Integer screenMode = (Integer) event.data;
    // Relayout happens only after inflation; mode 0 is the small layout, 1 and 2 full, and any
    // other value is ignored.
    if (watermarkView.isWaterMarkReady() && screenMode != null) {
      switch (screenMode) {
        case 0:
          watermarkView.updateLayout(4, 5, true);
          break;
        case 1:
        case 2:
          watermarkView.updateLayout(1, 1, false);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Both mid-roll and post-roll ad starts hide the overlay.
   */
  @Subscribe(eventType = {"kubus://player/notification/on_mid_ad_play_start", "kubus://player/notification/on_after_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
  public void onStartPlayMidAD(Event event) {
    watermarkView.hide();
  }

  @Subscribe(eventType = {"kubus://watermark/request/water_mark_bitmap"}, priority = 1, threadMode = ThreadMode.POSTING)
  public void requestWaterMarkBitMap(Event event) {
    // Responds with null when neither watermark image is currently visible.
    mPlayerContext.getEventBus().response(event, watermarkView.getWaterMarkBitmap());
  }

  @Subscribe(eventType = {"kubus://watermark/request/water_mark_margin_right"}, priority = 1, threadMode = ThreadMode.POSTING)
  public void requestWaterMarkMarginRight(Event event) {
    // Margins are those stored by the last updateLayout, 0 if it never ran.
    mPlayerContext.getEventBus().response(event, watermarkView.getRightMargin());
  }

  @Subscribe(eventType = {"kubus://watermark/request/water_mark_margin_top"}, priority = 1, threadMode = ThreadMode.POSTING)
  public void requestWaterMarkMarginTop(Event event) {
    mPlayerContext.getEventBus().response(event, watermarkView.getTopMargin());
  }

}
