/*
 * Sends the current playback position to the heartbeat when one exists, then position and buffer
 * amount to the report sender; that second call expects controller.player to be set.
 */
package com.youku.playerservice.statistics;

class PlayerTrack$1$21 implements Runnable {

    final PlayerTrackListener outer;

    final int currentPosition;

    final int buffer;


    PlayerTrack$1$21(PlayerTrackListener this$1, int currentPosition, int buffer) {
        this.outer = this$1;
        this.currentPosition = currentPosition;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        if (outer.controller.heartbeat != null) {
            outer.controller.heartbeat.updatePosition(currentPosition);
        }
        outer.controller.player.reportSender.updateBuffer(currentPosition, buffer);
    }
}
