/*
 * Runnable that forwards a pinch-zoom state and ratio to the outer player's current proxy,
 * skipping the call when no proxy exists yet.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.util.PlayerLog;
import com.youku.uplayer.LogTag;

class BaseMediaPlayer$16
        implements Runnable {
    final BaseMediaPlayer this$0;
    final int val$state;
    final float val$ratio;

    BaseMediaPlayer$16(BaseMediaPlayer paramBaseMediaPlayer, int paramInt, float paramFloat) {
        this.this$0 = paramBaseMediaPlayer;
        this.val$state = paramInt;
        this.val$ratio = paramFloat;
    }

    @Override
    public void run() {
        try {
            if (this.this$0.currentPlayer != null)
                this.this$0.currentPlayer.pinchForZoom(this.val$state, this.val$ratio);
        } catch (IllegalStateException localIllegalStateException) {
            // An IllegalStateException from the proxy is only logged at debug level with its stack
            // trace, so a zoom sent in the wrong player state does not propagate out of run.
            PlayerLog.debugWithTag(LogTag.TAG_PLAYER, Log.getStackTraceString(localIllegalStateException));
        }
    }
}
