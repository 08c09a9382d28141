/*
 * Runnable that resets the panoramic view of the outer player's current proxy when run; a null
 * proxy is skipped and an IllegalStateException from the reset is logged at debug level rather
 * than thrown.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.util.PlayerLog;
import com.youku.uplayer.LogTag;

class BaseMediaPlayer$19
        implements Runnable {
    final BaseMediaPlayer this$0;

    BaseMediaPlayer$19(BaseMediaPlayer paramBaseMediaPlayer) {
        this.this$0 = paramBaseMediaPlayer;
    }

    @Override
    public void run() {
        try {
            if (this.this$0.currentPlayer != null)
                this.this$0.currentPlayer.resetPanoramic();
        } catch (IllegalStateException localIllegalStateException) {
            PlayerLog.debugWithTag(LogTag.TAG_PLAYER, Log.getStackTraceString(localIllegalStateException));
        }
    }
}
