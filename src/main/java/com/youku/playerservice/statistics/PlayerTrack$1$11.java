/*
 * Logs the start-loading payload and hands it to the error reporter's startLoading.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;

class PlayerTrack$1$11 implements Runnable {

    final PlayerTrackListener outer;

    final Object obj;


    PlayerTrack$1$11(PlayerTrackListener this$1, Object ext) {
        this.outer = this$1;
        this.obj = ext;
    }

    @Override
    public void run() {
        PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("onStartLoading ----> obj:").append(obj).toString());
        // A null payload is only logged, so startLoading never receives null from here.
        if (obj != null)
            outer.controller.player.errorReporter.startLoading(obj);
    }
}
