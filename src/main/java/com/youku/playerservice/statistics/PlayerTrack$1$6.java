/*
 * Handles an error given only what and extra codes. A what of 400 is logged and otherwise ignored.
 * Any other error is reported unless the controller judges it retryable, and the report is then
 * reset.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.util.LogUtil;

class PlayerTrack$1$6 implements Runnable {

    final PlayerTrackListener outer;

    final int what;

    final int extra;

    final VideoPlayInfo playVideoInfo;

    final VideoStreamSelector videoInfo;


    PlayerTrack$1$6(PlayerTrackListener this$1, int what, int extra, VideoPlayInfo info2,
            VideoStreamSelector videoStreamSelector) {
        this.outer = this$1;
        this.what = what;
        this.extra = extra;
        this.playVideoInfo = info2;
        this.videoInfo = videoStreamSelector;
    }

    @Override
    public void run() {
        
        PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("onError  what=").
                append(what).append(" extra=").append(extra).toString());
        LogUtil.debug((new StringBuilder()).append("\u64AD\u653E\u5668\u51FA\u73B0\u9519\u8BEF").
                append(" MediaPlayer onError what=").append(what).append(" extra=").append(extra).toString());

        // This branch skips both reportError and resetReport, so the running report survives this
        // code untouched.
        if(what == 400) { // for MEDIA_LOADING_NO_NETWORK
            PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).
                    append("MEDIA_LOADING_NO_NETWORK, do not report").toString());
        } else {
            // Retryable errors skip reportError but still reach the reset below; e.g. a
            // non-retryable pair is reported first and then reset.
            if (!outer.controller.isRetryableError(what, extra)) {
                outer.controller.player.reportError(what, extra, playVideoInfo, videoInfo);
            }
            // Reset follows the report so reportError still sees the current report state.
            outer.controller.player.resetReport(videoInfo);
        }
    }
}
