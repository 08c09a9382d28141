/*
 * Resets the report for the captured stream selector, reaching player directly on PlayerTracker
 * rather than through a controller as the listener tasks do.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.data.VideoStreamSelector;

class PlayerTrack$2 implements Runnable {

    final PlayerTracker outer;

    final VideoStreamSelector videoInfo;


    PlayerTrack$2(PlayerTracker this$0, VideoStreamSelector videoStreamselector) {
        this.outer = this$0;
        this.videoInfo = videoStreamselector;
    }

    @Override
    public void run() {
        outer.player.resetReport(videoInfo);
    }
}
