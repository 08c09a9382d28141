/*
 * Resets the report for the captured stream selector on whichever statistics object
 * controller.player refers to when the task runs.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.data.VideoStreamSelector;

class PlayerTrack$1$14 implements Runnable {

    final PlayerTrackListener outer;

    final VideoStreamSelector videoInfo;


    PlayerTrack$1$14(PlayerTrackListener this$1, VideoStreamSelector videoStreamselector) {
        this.outer = this$1;
        this.videoInfo = videoStreamselector;
    }

    @Override
    public void run() {
        outer.controller.player.resetReport(videoInfo);
    }
}
