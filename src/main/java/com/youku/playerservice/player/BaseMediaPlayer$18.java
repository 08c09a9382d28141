/*
 * Runnable that asks the outer player's current proxy to preload one entry of a playlist string at
 * the given index, and stores the returned id in the outer player's preloadId.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.util.PlayerLog;
import com.youku.uplayer.LogTag;

class BaseMediaPlayer$18
        implements Runnable {
    final BaseMediaPlayer this$0;
    final String val$playlist;
    final int val$index;

    BaseMediaPlayer$18(BaseMediaPlayer paramBaseMediaPlayer, String paramString, int paramInt) {
        this.this$0 = paramBaseMediaPlayer;
        this.val$playlist = paramString;
        this.val$index = paramInt;
    }

    @Override
    public void run() {
        try {
            if (this.this$0.currentPlayer != null) {
                // internalStop and internalRelease close the id kept here and reset it to -1, the
                // value that means nothing is preloaded.
                this.this$0.preloadId = this.this$0.currentPlayer.preloadDataSource(this.val$playlist, this.val$index);
                PlayerLog.debugWithTag(BaseMediaPlayer.TAG, "preloadDataSource:" + this.this$0.preloadId);
            }
        } catch (IllegalStateException localIllegalStateException) {
            // If preloadDataSource throws, the assignment above never happens and preloadId keeps
            // its previous value.
            PlayerLog.debugWithTag(LogTag.TAG_PLAYER, Log.getStackTraceString(localIllegalStateException));
        }
    }
}
