/*
 * Marks play start in the load tracker for the stream selector captured at construction, unlike
 * the variant that reads the host's video info at run time.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.data.VideoStreamSelector;

class PlayerTrack$1$22 implements Runnable {

    final PlayerTrackListener outer;

    final VideoStreamSelector videoInfo;


    PlayerTrack$1$22(PlayerTrackListener this$1, VideoStreamSelector videoStreamselector) {
        this.outer = this$1;
        this.videoInfo = videoStreamselector;
    }

    @Override
    public void run() {
        outer.controller.player.loadTracker.markPlayStart(videoInfo);
    }
}
