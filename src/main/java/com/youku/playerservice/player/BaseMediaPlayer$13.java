/*
 * Runnable that, when run, switches gyroscope input on or off on the outer player's current proxy,
 * and does nothing while no proxy exists.
 */
package com.youku.playerservice.player;

class BaseMediaPlayer$13
        implements Runnable {
    final BaseMediaPlayer this$0;
    final boolean val$isOpen;

    BaseMediaPlayer$13(BaseMediaPlayer paramBaseMediaPlayer, boolean paramBoolean) {
        this.this$0 = paramBaseMediaPlayer;
        this.val$isOpen = paramBoolean;
    }

    @Override
    public void run() {
        if (this.this$0.currentPlayer != null)
            this.this$0.currentPlayer.setGyroscopeActive(this.val$isOpen);
    }
}
