/*
 * Runnable that forwards a pan gesture state and its x and y values to the outer player's current
 * proxy when run.
 */
package com.youku.playerservice.player;

class BaseMediaPlayer$15
        implements Runnable {
    final BaseMediaPlayer this$0;
    final int val$state;
    final float val$x;
    final float val$y;

    BaseMediaPlayer$15(BaseMediaPlayer paramBaseMediaPlayer, int paramInt, float paramFloat1, float paramFloat2) {
        this.this$0 = paramBaseMediaPlayer;
        this.val$state = paramInt;
        this.val$x = paramFloat1;
        this.val$y = paramFloat2;
    }

    @Override
    public void run() {
        // The proxy field is read at run time, so a proxy released and nulled in between simply
        // skips the gesture.
        if (this.this$0.currentPlayer != null)
            this.this$0.currentPlayer.panGuesture(this.val$state, this.val$x, this.val$y);
    }
}
