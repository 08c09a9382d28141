/*
 * Same play-info report as the true-flag task but passes false; both read host data at run time.
 */
package com.youku.playerservice.statistics;

class PlayerTrack$1$27 implements Runnable {

    final PlayerTrackListener outer;


    PlayerTrack$1$27(PlayerTrackListener this$1) {
        this.outer = this$1;
    }

    @Override
    public void run() {
        outer.controller.player.reportPlayInfo(false, outer.controller.host.getPlayVideoInfo(), outer.controller.host.getVideoInfo());
    }
}
