/*
 * Handles the prepared event from the media engine. In IDLE or STOP it only logs. Otherwise it
 * notifies the external prepared listener, then the uplayer prepared listener when the uplayer is
 * available, and finally lets the player run its own onPrepared with the proxy.
 */
package com.youku.playerservice.player;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.player.BaseMediaPlayer.STATE;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnPreparedListener;

class PreparedForwarder implements OnPreparedListener {
   
    final BaseMediaPlayer player;
    
    PreparedForwarder(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayerProxy mp) {

        PlayerLog.debugWithTag(LogTag.TAG_TIME, "BaseMediaPlayer onPrepared");

        if (player.currentState == STATE.IDLE
                || player.currentState == STATE.STOP) {

            com.youku.playerservice.util.PlayerLog.debug("onPrepared in wrong state:" + player.currentState);

        } else {

            if (player.preparedListener != null) {
                // This listener receives null rather than the proxy; only player.onPrepared gets
                // mp.
                player.preparedListener.onPrepared(null);
            }

            if (player.isUplayerAvailable() && player.uplayerPreparedListener != null) {
                player.uplayerPreparedListener.OnUplayerPrepared();
            }

            player.onPrepared(mp);

            PlayerLog.debugWithTag(LogTag.TAG_TIME, "BaseMediaPlayer onPrepared done");

        }

    }

}
