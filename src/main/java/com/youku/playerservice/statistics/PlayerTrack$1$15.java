/*
 * Records the resolved IP of one video segment: it logs the index and raw int IP, and when the
 * host has video info, stores the converted IP string on it and passes index, IP and that info to
 * the load tracker.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.LogUtil;

class PlayerTrack$1$15 implements Runnable {

    final PlayerTrackListener outer;

    final int index;

    final int ip;


    PlayerTrack$1$15(PlayerTrackListener this$1, int index, int ip) {
        this.outer = this$1;
        this.index = index;
        this.ip = ip;
    }

    @Override
    public void run() {
        PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("onVideoRealIpUpdate:").append(index).append("  ").append(ip).toString());
        LogUtil.debug((new StringBuilder()).append("\u89C6\u9891\u64AD\u653E\u7B2C").append(index).append("\u5206\u7247\uFF0Cip \uFF1A").append(ip).toString());
        // Both updates are skipped when the host returns no video info, so updateRealIp is never
        // called with a null info from here.
        if (outer.controller.host.getVideoInfo() != null)
        {
            // The string from DeviceUtil.ipToString goes into setDrmInfo, while the load tracker
            // below receives the raw int.
            outer.controller.host.getVideoInfo()
            .setDrmInfo(DeviceUtil.ipToString(ip));
            outer.controller.player.loadTracker.updateRealIp(index, ip, outer.controller.host.getVideoInfo());
        }
    }
}
