/*
 * Marks play start for the host's current video info, then copies the host's phase time map and
 * decoder state into the load tracker, replacing whatever those fields held.
 */
package com.youku.playerservice.statistics;

class PlayerTrack$1$4 implements Runnable {

    final PlayerTrackListener outer;


    PlayerTrack$1$4(PlayerTrackListener this$1) {
        this.outer = this$1;
    }

    @Override
    public void run() {
        outer.controller.player.loadTracker.markPlayStart(outer.controller.host.getVideoInfo());
        outer.controller.player.loadTracker.phaseTimeMap = outer.controller.host.getPhaseTimeMap();
        outer.controller.player.loadTracker.decoderState = outer.controller.host.getDecoderState();
    }
}
