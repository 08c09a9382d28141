/*
 * Replaces the statistics object on a video switch: the old one is reported through
 * trackVideoSwitch, a new PlayerStatistics takes its place and has its report initialized, and
 * isSwitching is recomputed from DeviceUtil.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.util.DeviceUtil;

class PlayerTrack$1$19 implements Runnable {

    final PlayerTrackListener outer;

    final VideoStreamSelector videoInfo;

    final VideoPlayInfo playVideoInfo;

    final PlayTimeStatistics playTimeTrack;


    PlayerTrack$1$19(PlayerTrackListener this$1, VideoStreamSelector videoVid, VideoPlayInfo videoInfo, PlayTimeStatistics playTimeTrack) {
        this.outer = this$1;
        this.videoInfo = videoVid;
        this.playVideoInfo = videoInfo;
        this.playTimeTrack = playTimeTrack;
    }

    @Override
    public void run() {
        // The switch is tracked first, while controller.player still points at the outgoing
        // object; after the assignment below it would point at the new one.
        outer.controller.trackVideoSwitch(outer.controller.player, videoInfo);
        outer.controller.player = new PlayerStatistics(outer.controller.context, playVideoInfo, outer.controller.host, outer.controller);
        outer.controller.player.initReport();
        // isSwitching is recomputed for every switch, and the error-state task reads it to choose
        // its delay.
        outer.controller.isSwitching = DeviceUtil.checkSwitchSupport(outer.controller.context);

        if (playTimeTrack != null)
            outer.controller.host.getVideoSelector().getStage();
    }
}
