/*
 * Logs the start event and begins load timing on the load tracker for the host's video info as it
 * stands when the task runs.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;

class PlayerTrack$1$2 implements Runnable {

    final PlayerTrackListener outer;


    PlayerTrack$1$2(PlayerTrackListener this$1) {
        this.outer = this$1;
    }

    @Override
    public void run() {
        PlayerLog.debugWithTag("NewPlayerTrack", "onStart ");
        outer.controller.player.loadTracker.startTimingFor(outer.controller.host.getVideoInfo());
    }
}
