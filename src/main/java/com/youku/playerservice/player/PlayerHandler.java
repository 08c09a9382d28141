package com.youku.playerservice.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs every message on the given looper by handing it to player.handleMessage.
 */
class PlayerHandler extends Handler {

    final BaseMediaPlayer player;

    PlayerHandler(BaseMediaPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        player.handleMessage(msg);
    }

}
