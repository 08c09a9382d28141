/*
 * Tells the report sender of the current statistics object that the stream is ready.
 */
package com.youku.playerservice.statistics;

class PlayerTrack$1$24 implements Runnable {

    final PlayerTrackListener outer;


    PlayerTrack$1$24(PlayerTrackListener this$1) {
        this.outer = this$1;
    }

    @Override
    public void run() {
        outer.controller.player.reportSender.onStreamReady();
    }
}
