/*
 * Moves statistics to a new video: it tracks the switch against the outgoing statistics object,
 * installs a fresh PlayerStatistics built from context, play info, host and controller,
 * initializes its report, and refreshes isSwitching from the device check.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.util.DeviceUtil;

class PlayerTrack$1$18 implements Runnable {

    final PlayerTrackListener outer;

    final VideoStreamSelector videoInfo;

    final VideoPlayInfo playVideoInfo;

    final PlayTimeStatistics playTimeTrack;


    PlayerTrack$1$18(PlayerTrackListener this$1, VideoStreamSelector videoVid, VideoPlayInfo videoInfo, PlayTimeStatistics playTimeTrack) {
        this.outer = this$1;
        this.videoInfo = videoVid;
        this.playVideoInfo = videoInfo;
        this.playTimeTrack = playTimeTrack;
    }

    @Override
    public void run() {
        // Must run before the reassignment below, because trackVideoSwitch needs the outgoing
        // statistics object; reordering would hand it the new one.
        outer.controller.trackVideoSwitch(outer.controller.player, videoInfo);
        outer.controller.player = new PlayerStatistics(outer.controller.context, playVideoInfo, outer.controller.host, outer.controller);
        // initReport runs right after construction so tasks that later read controller.player work
        // on a report that has been set up.
        outer.controller.player.initReport();
        outer.controller.isSwitching = DeviceUtil.checkSwitchSupport(outer.controller.context);

        if (playTimeTrack != null)
            outer.controller.host.getVideoSelector().getStage();
    }
}
