/*
 * Forwards a drop count, captured when the task is built, to the playback monitor of whichever
 * statistics object the controller holds when the task runs.
 */
package com.youku.playerservice.statistics;

class PlayerTrack$1$10 implements Runnable {

    final PlayerTrackListener outer;
    final int dropSize;


    PlayerTrack$1$10(PlayerTrackListener this$1, int droped) {
        this.outer = this$1;
        this.dropSize = droped;
    }

    @Override
    public void run() {
        outer.controller.player.playbackMonitor.reportDrop(dropSize);
    }
}
