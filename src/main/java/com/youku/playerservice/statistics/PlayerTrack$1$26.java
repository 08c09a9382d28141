/*
 * Reports play info with the flag true, using the host's play video info and video info as read
 * when the task runs.
 */
package com.youku.playerservice.statistics;

class PlayerTrack$1$26 implements Runnable {

    final PlayerTrackListener outer;


    PlayerTrack$1$26(PlayerTrackListener this$1) {
        this.outer = this$1;
    }

    @Override
    public void run() {
        outer.controller.player.reportPlayInfo(true, outer.controller.host.getPlayVideoInfo(), outer.controller.host.getVideoInfo());
    }
}
