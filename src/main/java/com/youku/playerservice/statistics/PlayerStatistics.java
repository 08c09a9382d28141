/*
 * Holds the per-playback statistics state and passes reporting work to several trackers, each
 * built with a back-reference to this object so they can read its context, session, controller and
 * flags. The constructor derives a session token as an MD5 digest of the current time, the play id
 * and the device id, so each instance gets its own token. The calls are meant to run in order:
 * initReport marks the start time, then reportEnd reports the play start once and sets isReported.
 * After that, resetReport ends the play and clears both flags so the next reportEnd can fire
 * again. reportError does nothing once isReported is set.
 */
package com.youku.playerservice.statistics;

import android.content.Context;

import com.ut.device.UTDevice;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.statistics.tracking.ChangeTrackStats;
import com.youku.playerservice.util.SignUtil;

public class PlayerStatistics {

  private final PlayerController playerController;

  private Context context;

  public final ImpairmentReporter playbackMonitor;
  public final ErrorTracker errorReporter;
  public final PlaybackStatistics loadTracker;
  public final ChangeTrackStats reportSender;

  public boolean hasSwitchedVideo = false;
  private VideoPlayInfo playerSession;
  public boolean isTrackingEnabled;
  public final AdPlayErrorTracker eventReporter;
  public final String playType = "回看或预约";
  private String sessionToken;
  public double deviceScore;
  public boolean isReported;
  /**
   * Starts at -1 so the first nextSequence call returns 0.
   */
  private int sequenceNumber = -1;


  public PlayerStatistics(Context context, VideoPlayInfo videoInfo, PlayerController videoPlayer,
      PlayerTracker playerTrack) {
    this.context = context;
    this.playerController = videoPlayer;
    playerSession = videoInfo;
    playbackMonitor = new ImpairmentReporter(this);
    errorReporter = new ErrorTracker(this);
    loadTracker = new PlaybackStatistics(playerTrack, this);
    reportSender = new ChangeTrackStats(this);
    eventReporter = new AdPlayErrorTracker(playerTrack, this);

    this.sessionToken = SignUtil.md5(String.valueOf(System.currentTimeMillis()) + videoInfo.getPlayId()
        + UTDevice.getUtdid(context));
  }

  public int nextSequence() {
    // The compound assignment returns the updated value, so successive calls yield 0, 1, 2 and so
    // on.
    return sequenceNumber += 1;
  }

  public Context getContext() {
    return context;
  }

  public VideoPlayInfo getPlayerSession() {
    return playerSession;
  }

  public PlayerController getPlayerContext() {
    return playerController;
  }

  public String getSessionToken() {
    return sessionToken;
  }

  public String getShiftCdn(VideoPlayInfo videoInfo) {
    // Falls back to "0" until a CDN switch writes "1" into the same extras key.
    return videoInfo.getExtras().getString("shiftCDN", "0");
  }

  public void initReport() {
    // Stores the sign in a static field of SignUtil, so it is shared by every instance rather than
    // kept per session.
    SignUtil.cachedValue = SignUtil.generateSign(context);
    loadTracker.markStartTime();
  }

  public void reportError(int errorCode, int realVideoTime, VideoPlayInfo videoInfo,
      VideoStreamSelector videoQuality) {
    if (videoQuality == null) {
      return;
    }
    if (isReported) {
      return;
    }
    // The first branch tests the network type of the controller's current video info, while the
    // second tests the videoQuality argument. Example: code 2004 on a non-local stream maps to
    // "-996", but on a local one it falls through to "-106". Code 1009 always maps to "-106" and
    // code 1 to "-996". Any other code reports nothing.
    if ((errorCode == 1006 || errorCode == 1005
        || errorCode == 2004 || errorCode == 1111 || errorCode == 1008 || errorCode == 1010
        || errorCode == 1023 || errorCode == 3001 || errorCode == 3002)
        && !"local".equals(playerController.getVideoInfo().getNetworkType())) {
      errorReporter.reportError(context, "-996", videoInfo, videoQuality, new ErrorState(null,
          realVideoTime, false));
    } else if (("local".equals(videoQuality.getNetworkType())
          && errorCode == 1006) || errorCode == 2004 || errorCode == 1005 || errorCode == 1009
          || errorCode == 3001 || errorCode == 3002) {
      errorReporter.reportError(context, "-106", videoInfo, videoQuality, new ErrorState(null,
          realVideoTime, false));
    } else if (errorCode == 1) {
      errorReporter.reportError(context, "-996", videoInfo, videoQuality, new ErrorState(null,
          realVideoTime, false));
    }
  }

  public void reportEnd(int onshowTime, VideoStreamSelector videoQuality) {
    if (isReported) {
      return;
    }
    loadTracker.onBeginPlay(context, onshowTime, videoQuality);
    eventReporter.onVvBegin();
    // Set only after reporting, so repeated calls become no-ops until resetReport clears the flag.
    isReported = true;
  }

  public void onPlayStarted(VideoStreamSelector videoQuality) {
    loadTracker.recordLatency(videoQuality);
    hasSwitchedVideo = true;
  }

  public void reportPlayInfo(boolean isHardDecoding, VideoPlayInfo videoInfo,
      VideoStreamSelector videoQuality) {
    // Each call uses up one sequence number for the vpm index, and the average bitrate feeds both
    // bitrate setters.
    reportSender.setAvgVideoBitrate(playerController.getAvgVideoBitrate()).setVideoFrameRate(
        playerController.getVideoFrameRate()).setBitrate(playerController.getAvgVideoBitrate())
        .setVpmIndex(nextSequence());
    // Reports against the controller's current video info, not the videoQuality argument.
    reportSender.reportChange(playerController.getVideoInfo(), isHardDecoding,
        playerController.getVideoInfo().isVerticalVideo());
  }

  public boolean isVip() {
    if (playerController.getUserInfo().getAccount() == null) {
      return false;
    }
    // True only when the account's isVip value equals "1", ignoring case. A missing account counts
    // as non-VIP.
    return "1".equalsIgnoreCase((String) playerController.getUserInfo().getAccount().getValue("isVip"));
  }

  public String getUserId() {
    if (playerController.getUserInfo().getAccount() == null) {
      return "";
    }
    return (String) playerController.getUserInfo().getAccount().getValue("userId");
  }

  public String getCdnType(VideoPlayInfo videoInfo) {
    // Defaults to "cdn" when the extras carry no isCDN entry.
    return videoInfo.getExtras().getString("isCDN", "cdn");
  }

  public void updateVideoInfo() {
    VideoStreamSelector videoQuality = playerController.getVideoInfo();
    loadTracker.onPause(videoQuality);
  }

  public void resetReport(VideoStreamSelector videoQuality) {
    if (!isReported) {
      return;
    }
    if (videoQuality == null || videoQuality.getPlaybackRequest() == null) {
      return;
    }
    // Records a pause using the controller's current info before ending the play with the given
    // videoQuality. Both flags are cleared afterwards so a new play can be reported.
    updateVideoInfo();
    loadTracker.onEndPlay(context, videoQuality);
    hasSwitchedVideo = false;
    isReported = false;
  }
}
