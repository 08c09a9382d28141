/*
 * Shows an image ad when the video is paused, and only after the pre-roll ad has ended. Bus events
 * drive the state: on_ad_play_start and on_real_video_start toggle adRunning, and pause shows the
 * view and sends a request whose AdRequestCallback returns to handleResponse. A usable reply
 * becomes pendingAd and its image is loaded. showPendingAd promotes it to currentAd and reports
 * it, and start, replay or a new request clear everything. clearAd sends the end report only when
 * an ad is current.
 */
package com.youku.cloud.player.controls;

import android.text.TextUtils;

import com.youku.cloud.base.AdStats;
import com.youku.cloud.base.UpsRequests;
import com.youku.cloud.module.AdInfo;
import com.youku.cloud.module.AdResponse;
import com.youku.cloud.player.CloudPlayerConfig;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.ValidateUtil;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;

public class AdPausePlugin extends AbsPlugin implements OnInflateListener, AdPauseController {

  private AdPauseView pauseView;
  /**
   * Starts as true, so a pause before on_real_video_start has arrived shows nothing and sends no
   * request.
   */
  private boolean adRunning = true;

  AdInfo pendingAd;
  AdInfo currentAd;
  private boolean paused;

  public AdPausePlugin(PlayerContext playerContext, PluginConfig config) {
    super(playerContext, config);
    pauseView = new AdPauseView(
        playerContext.getActivity(), playerContext.getLayerManager(), config.getLayerId());
    pauseView.setOnInflateListener(this);
    pauseView.setController(this);
    playerContext.getEventBus().register(this);
    mAttachToParent = true;
  }

  private void requestAdInfo() {

    CloudPlayerConfig config = (CloudPlayerConfig) mPlayerContext.getPlayerCallback().getCloudConfig();
    UpsRequests.requestPlayInfo(config.getVid(),
        mPlayerContext.getPlayerCallback().getVideoInfo().getVideoEncodeId(),
        mPlayerContext.getPlayerCallback().getVideoInfo().getCurrentQuality(),
        ModeManager.isFullScreen(getPlayerContext()), 10, new AdRequestCallback(this));
  }

  /**
   * A reply that arrives after playback has resumed is dropped, because onStart resets paused.
   * Only the first item is used. When ValidateUtil accepts both the list and that item's CU and
   * the reply is not an image ad, it is dropped as well; an "img" item with a non-empty RS always
   * goes on to loadImage.
   */
  final void handleResponse(AdResponse response) {
    if (!paused || response == null || response.VAL == null || response.VAL.isEmpty()) {
      return;
    }
    AdInfo pauseInfo = response.VAL.get(0);
    if (ValidateUtil.isValid(response.VAL) && ValidateUtil.isValid(pauseInfo.CU) && !isImageAd(response)) {
      return;
    }
    pendingAd = pauseInfo;
    pauseView.loadImage(pauseInfo.RS);
  }


  private boolean isImageAd(AdResponse response) {
    if (response == null) {
      return false;
    }
    if (response.VAL != null && !response.VAL.isEmpty()) {
      if ("img".equals(response.VAL.get(0).RST)) {
        if (!TextUtils.isEmpty(response.VAL.get(0).RS)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Does nothing until a reply has set pendingAd. After that it sends the show and expose reports
   * and one reportEvent for the ad that is now current.
   */
  public void showPendingAd() {
    if (pendingAd == null) {
      return;
    }
    currentAd = pendingAd;
    AdStats.reportAdShow(currentAd);
    AdStats.reportAdExpose(currentAd);
    AdStats.reportEvent(AppContext.getContext(), 3, 10, 300);
  }

  @Override
  public void onInflate() {

  }

  public AdInfo getCurrentAd() {
    return currentAd;
  }

  /**
   * The dismiss report is sent with currentAd as it is, even when that is null, before clearAd
   * runs.
   */
  public void dismissAd() {
    pauseView.hide();
    AdStats.reportAdDismiss(currentAd);
    clearAd();
  }

  @Subscribe(
          eventType = {"kubus://player/notification/on_new_request",
              "kubus://player/notification/on_player_replay", "kubus://player/notification/on_player_start"},
          priority = 1, threadMode = ThreadMode.POSTING
  )
  public void onStart(Event event) {
    // Both hide calls run, and pendingAd is cleared, so an image still loading from the last pause
    // cannot be shown for the new playback.
    pauseView.hide();
    pauseView.hideView();
    paused = false;
    pendingAd = null;
    clearAd();
  }

  @Subscribe(
          eventType = {"kubus://player/notification/on_player_pause"},
          priority = 1, threadMode = ThreadMode.POSTING
  )
  public void onPause(Event event) {
    // currentAd is reset here without an end report, and paused is set before the request so that
    // handleResponse accepts the reply.
    currentAd = null;
    paused = true;
    if (!adRunning) {
      pauseView.show();
      // Any exception thrown while building or sending the request is caught and dropped, so the
      // pause view stays shown without an ad.
      try {
        requestAdInfo();
      } catch (Exception e) {

      }
    }
  }

  @Subscribe(
          eventType = {"kubus://player/notification/on_real_video_start"},
          priority = 1, threadMode = ThreadMode.POSTING
  )
  public void onPreAdvEnd(Event event){
    adRunning = false;
  }

  @Subscribe(
          eventType = {"kubus://player/notification/on_ad_play_start"},
          priority = 1, threadMode = ThreadMode.POSTING
  )
  public void onPreAdvStart(Event event) {
    adRunning = true;
  }

  public void clearAd() {
    if (currentAd != null) {
      AdStats.reportAdEnd(currentAd);
    }
    currentAd = null;
  }

  public void onAdClicked() {
    AdStats.reportEvent(AppContext.getContext(), 3, 10, 301);
    clearAd();
  }
}
