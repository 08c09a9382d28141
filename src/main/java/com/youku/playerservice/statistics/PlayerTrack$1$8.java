/*
 * Notifies the event reporter that video info is ready for the captured stream selector; the event
 * reporter is found through controller.player when the task runs.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.data.VideoStreamSelector;

class PlayerTrack$1$8 implements Runnable {

    final PlayerTrackListener outer;

    final VideoStreamSelector videoInfo;


    PlayerTrack$1$8(PlayerTrackListener this$1, VideoStreamSelector videoStreamSelector) {
        this.outer = this$1;
        this.videoInfo = videoStreamSelector;
    }

    @Override
    public void run() {
        outer.controller.player.eventReporter.onVideoInfoReady(videoInfo);
    }
}
