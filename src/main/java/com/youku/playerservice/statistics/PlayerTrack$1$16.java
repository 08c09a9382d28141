/*
 * Turns on isTrackingEnabled for the statistics object the controller holds at run time, after
 * logging the preload-playlist event.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;

class PlayerTrack$1$16 implements Runnable {

    final PlayerTrackListener outer;


    PlayerTrack$1$16(PlayerTrackListener this$1) {
        this.outer = this$1;
    }

    @Override
    public void run() {
        PlayerLog.debugWithTag("NewPlayerTrack", "OnPreLoadPlayListener");
        outer.controller.player.isTrackingEnabled = true;
    }
}
