/*
 * Runnable that passes a rotation matrix and its length to the outer player's current proxy when
 * run, skipping the call when no proxy exists.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.util.PlayerLog;

class BaseMediaPlayer$23
        implements Runnable {
    final BaseMediaPlayer this$0;
    final int val$length;
    final float[] val$rotationMatrix;

    BaseMediaPlayer$23(BaseMediaPlayer paramBaseMediaPlayer, int paramInt, float[] paramArrayOfFloat) {
        this.this$0 = paramBaseMediaPlayer;
        this.val$length = paramInt;
        // The array reference is stored, not copied, so changes the caller makes before run
        // executes are what the proxy receives.
        this.val$rotationMatrix = paramArrayOfFloat;
    }

    @Override
    public void run() {
        try {
            if (this.this$0.currentPlayer != null)
                this.this$0.currentPlayer.setRotationMatrix(this.val$length, this.val$rotationMatrix);
        } catch (Exception localException) {
            // Unlike the gesture runnables, any Exception is caught here, not only
            // IllegalStateException, and it is logged at error level.
            PlayerLog.errorWithTag(BaseMediaPlayer.TAG, Log.getStackTraceString(localException));
        }
    }
}
