/*
 * Handles the start of a loading stall by marking loading start in the playback monitor and
 * showing loading through the error reporter.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;

class PlayerTrack$1$12 implements Runnable {

    final PlayerTrackListener outer;


    PlayerTrack$1$12(PlayerTrackListener this$1) {
        this.outer = this$1;
    }

    @Override
    public void run() {
        // adv loading, just show loading.
        if (outer.controller.player.eventReporter.isAdPlaying()) {
            PlayerLog.debugWithTag("NewPlayerTrack", "adv onStartLoading, just show loading.");
            // Returning early keeps ad buffering out of the playback monitor's loading statistics
            // and the error reporter's loading state.
            return;
        }
        PlayerLog.debugWithTag("NewPlayerTrack", "onStartLoading ");
        outer.controller.player.playbackMonitor.onLoadingStart();
        outer.controller.player.errorReporter.showLoading();
    }
}
