/*
 * Closes a loading interval: it logs under two tags, passes a non-null payload to endLoading, ends
 * the loading interval in the playback monitor for the captured stream selector, then hides
 * loading.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.uplayer.LogTag;

class PlayerTrack$1$13 implements Runnable {

    final PlayerTrackListener outer;

    final Object obj;

    final VideoStreamSelector videoInfo;


    PlayerTrack$1$13(PlayerTrackListener this$1, Object ext, VideoStreamSelector videoStreamselector) {
        this.outer = this$1;
        this.obj = ext;
        this.videoInfo = videoStreamselector;
    }

    @Override
    public void run() {
        PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("onEndLoading ").toString());
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, (new StringBuilder()).append("onEndLoading ----> obj:").append(obj).toString());
        // A null payload skips only endLoading; the monitor update and hideLoading still run,
        // unlike the start-loading task where null skips everything but the log.
        if (obj != null)
            outer.controller.player.errorReporter.endLoading(obj);
        outer.controller.player.playbackMonitor.onLoadingEnd(videoInfo);
        outer.controller.player.errorReporter.hideLoading();
    }
}
