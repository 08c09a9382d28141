/*
 * Handles a MediaPlayer error with its codes, message and payload. Ad errors are only logged. Any
 * other error is reported only when the controller judges it retryable, and its report is reset in
 * every non-ad case. For extra 14000 the payload is stored in QualityTable's alternate name map
 * instead of being set as the error object.
 */
package com.youku.playerservice.statistics;

import android.media.MediaPlayer;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.util.QualityTable;

class PlayerTrack$1$5 implements Runnable {

    final PlayerTrackListener outer;

    final int what;

    final int extra;

    final int msg;

    final MediaPlayer mediaPlayer;

    final Object obj;

    final VideoPlayInfo playVideoInfo;

    final VideoStreamSelector videoInfo;


    PlayerTrack$1$5(PlayerTrackListener this$1, int what, int extra, int msg,
            MediaPlayer mp, Object obj2, VideoPlayInfo videoInfo, VideoStreamSelector videoStreamSelector) {

        this.outer = this$1;
        this.what = what;
        this.extra = extra;
        this.msg = msg;
        this.mediaPlayer = mp;
        this.obj = obj2;
        this.playVideoInfo = videoInfo;
        this.videoInfo = videoStreamSelector;
    }

    @Override
    public void run() {

        PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("onError  what=").append(what).
                append(" extra=").append(extra).append("\uFF0C msg =").append(msg).toString());

        // Ad errors stop here, with no report and no reset, so the content report keeps its state.
        if (outer.controller.player.eventReporter.isAdError(mediaPlayer, what, extra, msg, obj, playVideoInfo, videoInfo)) {
            PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("onError  ").append("\u5E7F\u544A").append("\u5F02\u5E38").toString());
        } else {
            if (outer.controller.isRetryableError(what, extra)) {
                PlayerLog.debugWithTag("NewPlayerTrack", (new StringBuilder()).append("\u64AD\u653E\u5668\u51FA\u73B0").append("\u7F51\u7EDC").
                        append("\u9519\u8BEF MediaPlayer onError \uFF0Cwhat=").append(what).append("\uFF0C extra=").append(extra).append("\uFF0C msg =").append(msg).toString());
                // Extra 14000 puts String.valueOf(obj) under key 14000; for any other extra, a
                // non-null obj becomes the error object before reportError.
                if (extra == 14000) {
                    QualityTable.getAltNameMap().put(Integer.valueOf(14000), String.valueOf(obj));
                } else if (obj != null) {
                    outer.controller.player.errorReporter.setErrorObject(obj);
                }
                outer.controller.player.reportError(what, extra, playVideoInfo, videoInfo);
            }
            // The reset runs for every non-ad error, whether it was reported or not, and after any
            // report so the report is sent with its state intact.
            outer.controller.player.resetReport(videoInfo);
        }
    }
}
