/*
 * Runnable that passes an interface orientation value to the outer player's current proxy when
 * run. A null proxy skips the call, and an IllegalStateException it throws is logged with its
 * stack trace instead of leaving run.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.util.PlayerLog;
import com.youku.uplayer.LogTag;

class BaseMediaPlayer$17
        implements Runnable {
    final BaseMediaPlayer this$0;
    final int val$orientation;

    BaseMediaPlayer$17(BaseMediaPlayer paramBaseMediaPlayer, int paramInt) {
        this.this$0 = paramBaseMediaPlayer;
        this.val$orientation = paramInt;
    }

    @Override
    public void run() {
        try {
            if (this.this$0.currentPlayer != null)
                this.this$0.currentPlayer.setInterfaceOrientation(this.val$orientation);
        } catch (IllegalStateException localIllegalStateException) {
            PlayerLog.debugWithTag(LogTag.TAG_PLAYER, Log.getStackTraceString(localIllegalStateException));
        }
    }
}
