/*
 * Dispatches a player info event by its what code after logging every argument: stream info,
 * heartbeat download info, loop-play restarts, real-video-start timing and heartbeat interval or
 * speed data each have a case. Codes without a case are only logged. The captured play info is
 * changed in place for the loop and real-start cases.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.VideoPlayInfo;

class PlayerTrack$1$20 implements Runnable {

    final PlayerTrackListener outer;

    final int what;

    final int arg1;

    final int arg2;

    final Object obj;

    final long native_MainThread;

    final VideoPlayInfo playVideoInfo;


    PlayerTrack$1$20(PlayerTrackListener this$1, int what, int arg1, int arg2, Object obj, long native_MainThread, VideoPlayInfo videoInfo) {
        this.outer = this$1;
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
        this.native_MainThread = native_MainThread;
        this.playVideoInfo = videoInfo;
    }

    @Override
    public void run() {
        PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("onInfo:").append(what).append(" arg1:").append(arg1)
        .append(" arg2:").append(arg2).append(" obj:").append(obj).append(" native_MainThread:")
        .append(native_MainThread).toString());
        switch (what) {
        // Any code not listed ends up here and is only logged.
        default:
            break;

        case 4:
            if (outer.controller.player != null) {
                // Stream info is stored as String.valueOf(obj), so a null payload is stored as the
                // text "null".
                outer.controller.player.reportSender.setStreamInfo(String.valueOf(obj));
            }
            break;

        case 1032:
            if (outer.controller.heartbeat != null) {
                outer.controller.heartbeat.setDownloadInfo(String.valueOf(obj));
            }
            break;

        case 3200:
            PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("MEDIA_INFO_LOOP_PLAY is received ").append(obj).toString());
            if (playVideoInfo != null) {
                // Reads the loop counter, adds one and writes it back, e.g. a stored 2 becomes 3.
                int index = playVideoInfo.getExtras().getInt("loopPlayIndex") + 1;
                playVideoInfo.getExtras().putInt("loopPlayIndex", index);
            }
            // A loop restart is replayed as a new request followed by a real-video start, so each
            // loop is reported as its own playback; this runs even when playVideoInfo is null.
            outer.onNewRequest(playVideoInfo);
            outer.onRealVideoStart();
            break;

        case 8002:
            PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("MEDIA_PREPARE_REAL_VIDEO_START").append(" obj:").append(obj)
            .append("native_MainThread:").append(native_MainThread).toString());
            PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("isPlayFromCache:").append(arg1).toString());
            if (playVideoInfo != null) {
                // arg1 is the value logged as isPlayFromCache and is stored as a string; arg2 is
                // stored as enableAASC and also sent to the heartbeat.
                playVideoInfo.getExtras().putString("isPlayFromCache", String.valueOf(arg1));
                playVideoInfo.getExtras().putInt("enableAASC", arg2);
            }
            if (outer.controller.heartbeat != null) {
                outer.controller.heartbeat.setAascEnabled(arg2);
            }
            // Video-start timing is recorded only when not paused; the flag is cleared afterwards
            // either way, so the next start event is timed.
            if (!outer.controller.isPaused) {
                outer.controller.player.loadTracker.recordVideoStart(obj, native_MainThread);
            }
            outer.controller.isPaused = false;
            break;

        case 60001:
            PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("MEDIA_INFO_HEARTBEAT_INCOMEINTERVAL is received ").append(arg1).toString());
            // The interval comes in arg1, while the download-speed case below passes obj instead.
            outer.controller.notifyHeartbeat(arg1);
            break;

        case 60002:
            PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("MEDIA_INFO_HEARTBEAT_DOWNLOADSPEEDS is received ").append(obj).toString());
            outer.controller.updateHeartbeat(obj);
            break;
        }
    }
}
