/*
 * Logs the current index and stores it in the load tracker; the index is fixed when the task is
 * built, the tracker is looked up when it runs.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;

class PlayerTrack$1$17 implements Runnable {

    final PlayerTrackListener outer;

    final int currentIndex;


    PlayerTrack$1$17(PlayerTrackListener this$1, int currentIndex) {
        this.outer = this$1;
        this.currentIndex = currentIndex;
    }

    @Override
    public void run() {
        PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("onVideoCurrentIndexUpdate ------> ").append(currentIndex).toString());
        outer.controller.player.loadTracker.setCurrentIndex(currentIndex);
    }
}
