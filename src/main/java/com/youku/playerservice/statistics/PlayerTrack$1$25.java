/*
 * Tells the report sender that the video has loaded, passing the host's video info as read at run
 * time.
 */
package com.youku.playerservice.statistics;

class PlayerTrack$1$25 implements Runnable {

    final PlayerTrackListener outer;


    PlayerTrack$1$25(PlayerTrackListener this$1) {
        this.outer = this$1;
    }

    @Override
    public void run() {
        outer.controller.player.reportSender.onVideoLoaded(outer.controller.host.getVideoInfo());
    }
}
