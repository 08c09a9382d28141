/*
 * Starts load timing for the host's video info, like the start task but without its log line.
 */
package com.youku.playerservice.statistics;

class PlayerTrack$1$3 implements Runnable {

    final PlayerTrackListener outer;


    PlayerTrack$1$3(PlayerTrackListener this$1) {
        this.outer = this$1;
    }

    @Override
    public void run() {
        outer.controller.player.loadTracker.startTimingFor(outer.controller.host.getVideoInfo());
    }
}
