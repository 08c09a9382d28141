/*
 * Records a quality switch: it resets the load tracker's open probe, then reports mode and the
 * from and to quality values through the report sender.
 */
package com.youku.playerservice.statistics;

class PlayerTrack$1$28 implements Runnable {

    final PlayerTrackListener outer;

    final int mode;

    final int fromQuality;

    final int toQuality;


    PlayerTrack$1$28(PlayerTrackListener this$1, int mode, int fromQuality, int toQuality) {
        this.outer = this$1;
        this.mode = mode;
        this.fromQuality = fromQuality;
        this.toQuality = toQuality;
    }

    @Override
    public void run() {
        // Both steps are skipped when no statistics object exists yet, so a switch before setup
        // leaves no trace.
        if (outer.controller.player != null) {
            outer.controller.player.loadTracker.resetOpenProbe();
            outer.controller.player.reportSender.reportQualitySwitch(mode, fromQuality, toQuality);
        }
    }
}
