/*
 * Reports a player error state: it converts the error code to a string, picks a delay from
 * isSwitching, sends the state with the derived error code, ends the report with code 0 and marks
 * it reported.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.error.PlayerError;

class PlayerTrack$1$9 implements Runnable {

    final PlayerTrackListener outer;

    final PlayerError error;

    final VideoPlayInfo playVideoInfo;

    final VideoStreamSelector videoInfo;


    PlayerTrack$1$9(PlayerTrackListener this$1, PlayerError code, VideoPlayInfo info2,
            VideoStreamSelector videoStreamSelector) {
        this.outer = this$1;
        this.error = code;
        this.playVideoInfo = info2;
        this.videoInfo = videoStreamSelector;
    }

    @Override
    public void run() {
        // The code is formatted in decimal, e.g. 1002 becomes "1002", and passed with the error to
        // getErrorCode.
        String codeStr = Integer.toString(error.getCode());
        // isSwitching true gives 0, false gives 29200; the value goes into ErrorState unchanged.
        int delay = outer.controller.isSwitching ? 0 : 29200;
        outer.controller.player.errorReporter.reportErrorState(
                outer.controller.context, outer.getErrorCode(codeStr, error), playVideoInfo, videoInfo,
                    new ErrorState(error, delay, false));
        outer.controller.player.reportEnd(0, videoInfo);
        // isReported is set only after both the error state and the end report have been sent.
        outer.controller.player.isReported = true;
    }
}
