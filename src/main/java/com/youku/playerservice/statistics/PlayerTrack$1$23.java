/*
 * On real-video completion it logs and resets the report for the captured stream selector, the
 * same reset the error tasks finish with.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.data.VideoStreamSelector;

class PlayerTrack$1$23 implements Runnable {

    final PlayerTrackListener outer;

    final VideoStreamSelector videoInfo;


    PlayerTrack$1$23(PlayerTrackListener this$1, VideoStreamSelector videoStreamselector) {
        this.outer = this$1;
        this.videoInfo = videoStreamselector;
    }

    @Override
    public void run() {
        PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("onRealVideoCompletion ").toString());
        outer.controller.player.resetReport(videoInfo);
    }
}
