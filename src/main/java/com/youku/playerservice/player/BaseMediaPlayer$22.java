/*
 * Runnable that turns binocular mode on or off on the outer player's current proxy, doing nothing
 * while no proxy exists.
 */
package com.youku.playerservice.player;

class BaseMediaPlayer$22
        implements Runnable {
    final BaseMediaPlayer this$0;
    final boolean val$sw;

    BaseMediaPlayer$22(BaseMediaPlayer paramBaseMediaPlayer, boolean paramBoolean) {
        this.this$0 = paramBaseMediaPlayer;
        this.val$sw = paramBoolean;
    }

    @Override
    public void run() {
        if (this.this$0.currentPlayer != null)
            this.this$0.currentPlayer.setBinocularMode(this.val$sw);
    }
}
