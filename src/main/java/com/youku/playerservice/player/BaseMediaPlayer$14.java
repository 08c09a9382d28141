/*
 * Runnable that hands four gyroscope values, captured at construction, to the outer player's
 * current proxy in x, y, z, w order.
 */
package com.youku.playerservice.player;

class BaseMediaPlayer$14
        implements Runnable {
    final BaseMediaPlayer this$0;
    final float val$x;
    final float val$y;
    final float val$z;
    final float val$w;

    BaseMediaPlayer$14(BaseMediaPlayer paramBaseMediaPlayer, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
        this.this$0 = paramBaseMediaPlayer;
        this.val$x = paramFloat1;
        this.val$y = paramFloat2;
        this.val$z = paramFloat3;
        this.val$w = paramFloat4;
    }

    @Override
    public void run() {
        // The proxy is read when run executes, not when the runnable is built, so a null proxy at
        // that moment skips the call.
        if (this.this$0.currentPlayer != null)
            this.this$0.currentPlayer.setGyroscope(this.val$x, this.val$y, this.val$z, this.val$w);
    }
}
