/*
 * Reports a user quit by passing true with the captured current and release state codes, play info
 * and stream selector to the controller's trackVideoQuit; all values are fixed when the task is
 * built.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;

class PlayerTrack$1$7 implements Runnable {

    final PlayerTrackListener outer;

    final int currentState;

    final int releaseState;

    final VideoPlayInfo playVideoInfo;

    final VideoStreamSelector videoInfo;


    PlayerTrack$1$7(PlayerTrackListener this$1, int currentState, int releaseState,
            VideoPlayInfo info2, VideoStreamSelector videoStreamSelector) {
        this.outer = this$1;
        this.currentState = currentState;
        this.releaseState = releaseState;
        this.playVideoInfo = info2;
        this.videoInfo = videoStreamSelector;
    }

    @Override
    public void run() {
        outer.controller.trackVideoQuit(true, currentState, releaseState, playVideoInfo, videoInfo);
    }
}
