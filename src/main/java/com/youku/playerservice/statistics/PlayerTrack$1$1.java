/*
 * Runs the real-video-start handling later, as a task: it logs, records the real start on the
 * controller's statistics object for the captured stream selector, then reports an end marker with
 * code 2.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.data.VideoStreamSelector;

class PlayerTrack$1$1 implements Runnable {

    final PlayerTrackListener outer;

    final VideoStreamSelector videoInfo;


    PlayerTrack$1$1(PlayerTrackListener this$1, VideoStreamSelector videoStreamselector) {
  
        this.outer = this$1;
        this.videoInfo = videoStreamselector;
    }

    @Override
    public void run() {
        PlayerLog.debugWithTag("NewPlayerTrack", "onRealVideoStart");
        outer.controller.host.getVideoSelector().getStreamProtocol();
        // controller.player is read when run executes, not at construction, so a statistics object
        // swapped in meanwhile is the one that gets both calls.
        outer.controller.player.trackRealVideoStart(videoInfo);
        outer.controller.player.reportEnd(2, videoInfo);
    }
}
