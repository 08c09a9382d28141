/*
 * Passes the captured index to the event reporter's onDefinitionSelected on the statistics object
 * held at run time.
 */
package com.youku.playerservice.statistics;

class PlayerTrack$1$30 implements Runnable {

    final PlayerTrackListener outer;

    final int index;


    PlayerTrack$1$30(PlayerTrackListener this$1, int index) {
        this.outer = this$1;
        this.index = index;
    }

    @Override
    public void run() {
        outer.controller.player.eventReporter.onDefinitionSelected(index);
    }
}
