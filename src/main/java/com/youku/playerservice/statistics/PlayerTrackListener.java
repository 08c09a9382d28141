/*
 * Turns player and network callbacks into statistics work that runs on the tracker's queue through
 * postTask, feeding either PlayerTracker methods or the player's loadTracker, reportSender and
 * heartbeat. Many callbacks first read host values such as the video info, play request or state
 * on the calling thread and capture them in the task. The task therefore sees the values as they
 * were when the callback fired, not when it runs. onCdnSwitch and onCpuUsage act at once instead
 * of posting. onPlayerDestroy posts the release task and then stops the tracker's thread, so it
 * must be the last callback that posts work.
 */
package com.youku.playerservice.statistics;

import android.media.MediaPlayer;
import android.os.Build;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.NetworkEventAdapter;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoStreamSelector;

class PlayerTrackListener extends NetworkEventAdapter{
    /**
     * Shared tracker that supplies the host, the statistics player, the task queue, the worker
     * thread and the heartbeat used by every callback.
     */
    final PlayerTracker controller;

    PlayerTrackListener(final PlayerTracker controller) {
        this.controller=controller;
    }

    /**
     * Returns null for a null error, for the listed codes and for zero or negative codes. Codes
     * 40000 to 49999 pass through unchanged, and any other positive code is shifted by 20000, so
     * 3002 becomes "23002" and 45000 stays "45000".
     */
    private String mapErrorCode(PlayerError error) {
        String newErrorCode=null;
        if (error != null) {
            int errorCode = error.getCode();
            PlayerLog.debugWithTag("NewPlayerTrack", "getError code=" + errorCode);
            if (errorCode == 1010 || errorCode == 2004 || errorCode == 1002 ||
                    errorCode == 1006 || errorCode == 1007 || errorCode == 1009 ||
                    errorCode == 1111 || errorCode == 3001 || errorCode == 1023||errorCode==30000) {
                newErrorCode=null;
            } else if (errorCode >= 40000 && errorCode < 50000) {
                newErrorCode = String.valueOf(errorCode);
            } else if (errorCode > 0) {
                newErrorCode = String.valueOf(errorCode + 20000);
            }
        }
        return newErrorCode;

    }

    /**
     * A mapped code takes precedence. Otherwise oldErrorCode is returned as given.
     */
    final String getErrorCode(String oldErrorCode, PlayerError error) {
        // Null oldErrorCode is logged as an empty string. With the listed codes the mapper yields
        // null, so the caller's raw string (for example "1006") is returned.
        PlayerLog.debugWithTag("NewPlayerTrack", "getErrorCode " + "code=" + (oldErrorCode != null ? oldErrorCode : ""));
        String newErrorCode = mapErrorCode(error);
        if (newErrorCode != null) {
            return newErrorCode;
        }
        return oldErrorCode;
    }

    @Override
    public void onPlayStart() {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onPrepare();
            }
        });

    }

    @Override
    public void onSeekStart() {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onSeekStart();
            }
        });
    }

    @Override
    public void onGetVideoInfoFailed(final PlayerError error) {
        // Read before posting so the report uses the video info and request current at failure
        // time.
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        final VideoPlayInfo videoPlayInfo = controller.host.getPlayRequest();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                PlayerLog.debugWithTag("NewPlayerTrack", "onErrorReport");
                String newErrorCode=getErrorCode(String.valueOf(error.getCode()),error);
                // Codes 3007 and 3008 are never reported.
                if ((error.getCode() != 3007) && (error.getCode() != 3008)) {
                    // The open-player time is truncated to int to serve as the error's time value.
                    controller.reportError((int)controller.player.loadTracker.getOpenPlayerTime(), videoPlayInfo, videoQuality,error,newErrorCode);
                }
            }
        });
    }

    @Override
    public void onGetVideoInfoSuccess(final VideoStreamSelector videoQuality) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onVideoInfoUpdate(videoQuality);
            }
        });
    }

    @Override
    public void onNewRequest(final VideoPlayInfo videoPlayInfo) {
        PlayerLog.debugWithTag("NewPlayerTrack", "onNewRequest");
        // Host values are sampled here, before the new request replaces them, and handed to the
        // tracker with the new request.
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        controller.host.getCurrentState();
        controller.host.getReleaseState();
        final PlayTimeStatistics newVideoQuality=controller.host.getPlayStatistics();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onNewRequest(videoQuality, videoPlayInfo, newVideoQuality);
            }
        });
    }

    @Override
    public void onReplay() {
        PlayerLog.debugWithTag("NewPlayerTrack", "onRePlay");
        // Same sampling as onNewRequest, but the play request is the host's current one rather
        // than a new one.
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        final VideoPlayInfo videoPlayInfo=controller.host.getPlayRequest();
        controller.host.getCurrentState();
        controller.host.getReleaseState();
        final PlayTimeStatistics pendingVideoQuality=controller.host.getPlayStatistics();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onReplay(videoQuality, videoPlayInfo, pendingVideoQuality);
            }
        });
    }

    @Override
    public void onPlayerRelease() {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onStop();
            }
        });
    }

    @Override
    public void onPlayerPause() {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onPause();
            }
        });
    }

    @Override
    public void onPlayerDestroy() {
        // The duration and type are sampled before the thread quits so the posted release task has
        // them.
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        final VideoPlayInfo videoPlayInfo=controller.host.getPlayRequest();
        final int durationMS=controller.host.getCurrentState();
        final int videoType=controller.host.getReleaseState();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onRelease(videoQuality, videoPlayInfo, durationMS, videoType);
            }
        });
        try {
            // quitSafely exists only from API level 18, so older devices fall back to quit.
            // Exceptions are printed rather than thrown so destroy never fails in the caller.
            if (Build.VERSION.SDK_INT >= 18) {
                controller.thread.quitSafely();
            } else {
                controller.thread.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCdnSwitch() {
        // Runs at once on the callback thread and marks the current request's extras, which
        // getShiftCdn later reads as "1".
        controller.host.getPlayRequest().getExtras().putString("shiftCDN", "1");
        PlayerLog.debugWithTag("NewPlayerTrack", "setOnCdnSwitchListener ------> onCdnSwitch");
    }

    @Override
    public void onCpuUsage(int cpuUsage) {
        // Not posted: the CPU usage value goes straight to addBitrateSample on the callback
        // thread.
        controller.player.loadTracker.addBitrateSample(cpuUsage);
    }

    @Override
    public void onCurrentPositionUpdate(final int currentTime,final int mDuration) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onCurrentPositionUpdate(currentTime,mDuration);
            }
        });
    }

    @Override
    public void onDropVideoFrames(final int totalNum) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                // Frame-drop counts are forwarded only on API level 16 and above; lower levels
                // drop them.
                if (Build.VERSION.SDK_INT >= 16) {
                    controller.onDropVideoFrames(totalNum);
                }
            }
        });
    }

    @Override
    public void onEndLoading(final Object point) {
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onEndLoading(point, videoQuality);
            }
        });
    }

    @Override
    public boolean onEndPlayAD(final int playTime) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onEndPlayAD(playTime);
            }
        });
        // Returns false at once; the posted task runs later, so the result never depends on it.
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(final int playTime) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onEndPlayMidAD(playTime);
            }
        });
        return false;
    }

    @Override
    public void onError(final MediaPlayer iMPlayer, final int playTime,final int playPosition, final int errorCode, final Object obj) {
        // Captures the video info and request for the detailed error overload; the three-argument
        // overload below does the same.
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        final VideoPlayInfo videoPlayInfo=controller.host.getPlayRequest();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onError(iMPlayer, playTime, playPosition, errorCode, obj, videoQuality, videoPlayInfo);
            }
        });
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        final VideoPlayInfo videoPlayInfo=controller.host.getPlayRequest();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onError(mp, what, extra, videoQuality,videoPlayInfo);
            }
        });
        // Returns false without waiting for the posted error handling.
        return false;
    }

    @Override
    public void onInfo(final int type,final int liveBufferLength,final int errorCode,final Object obj, final long info) {
        // Only the play request is captured; the remaining arguments are passed through unchanged.
        final VideoPlayInfo videoPlayInfo=controller.host.getPlayRequest();
        controller.postTask(new Runnable() {

            @Override
            public void run() {
                controller.onInfo(type,liveBufferLength,errorCode,obj,info, videoPlayInfo);
            }
        });
    }

    @Override
    public void onLoadingMidADStart() {
        // Adds no statistics work and only runs the base behaviour.
        super.onLoadingMidADStart();
    }

    @Override
    public void onPreparing() {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onPreparing();
            }
        });
    }

    @Override
    public void onQualityChangeSuccess() {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onQualityChangeSuccess();
            }
        });
    }

    @Override
    public void onQualitySmoothChangeFail() {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onQualitySmoothChangeFail();
            }
        });

    }

    @Override
    public void onRealVideoCompletion() {
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onRealVideoCompletion(videoQuality);
            }
        });
    }

    @Override
    public void onRealVideoStart() {
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onRealVideoStart(videoQuality);
            }
        });
    }

    @Override
    public void onReceivePlayByPreload(String playUrl) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onReceivePlayByPreload();
            }
        });
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onSeekComplete();
            }
        });
    }

    @Override
    public void onStartLoading() {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onStartLoading();
            }
        });
    }

    @Override
    public void onStartLoading(final Object object) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onStartLoading(object);
            }
        });
    }

    @Override
    public boolean onStartPlayAD(final int playtime) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onStartPlayAD(playtime);
            }
        });
        return false;
    }

    @Override
    public boolean onStartPlayMidAD(final int midPlayTime) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onStartPlayMidAD(midPlayTime);
            }
        });
        return false;
    }

    @Override
    public void onTimeOut() {
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                // The vertical flag is read from the captured video info when the task runs.
                controller.player.loadTracker.onTimeOut(videoQuality.isVerticalVideo());
            }
        });
    }

    @Override
    public void onVideoRealIpUpdate(final int videoQualityNetworkSeq, final int ip) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.player.loadTracker.onVideoRealIpUpdate(videoQualityNetworkSeq, ip);
            }
        });
    }

    @Override
    public void onVideoCurrentIndexUpdate(final int videoNetworkIndex) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                controller.onVideoCurrentIndexUpdate(videoNetworkIndex);
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        final VideoStreamSelector videoQuality=controller.host.getVideoInfo();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                // Natural completion is recorded as a finish against the video info captured at
                // callback time.
                controller.player.loadTracker.onFinish(videoQuality);
            }
        });
    }

    /**
     * A quality switch begins (mode, from, to): the switch is timed from here.
     */
    @Override
    public void onProgressUpdate(final int mode, final int fromQuality, final int toQuality) {
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                // Guards against a missing statistics player before recording the quality switch
                // formats.
                if (controller.player != null) {
                    controller.player.reportSender.setFormats(mode, fromQuality, toQuality);
                }
            }
        });
    }

    @Override
    public void onPlayHeartTwentyInterval() {
        // The twenty-second and sixty-second heartbeat intervals share one handler, so both tick
        // the same heartbeat.
        tickHeartBeat();
    }

    @Override
    public void onPlayHeartSixtyInterval() {
        tickHeartBeat();
    }

    private void tickHeartBeat() {
        // The state is sampled on the callback thread so the tick reports the state at the
        // interval, not when the task runs.
        final int state = controller.host.getCurrentState();
        controller.postTask(new Runnable() {
            @Override
            public void run() {
                // Ticks are skipped while no heartbeat is set.
                if (controller.heartbeat != null) {
                    controller.heartbeat.tickHeartBeat(state);
                }
            }
        });
    }
}
