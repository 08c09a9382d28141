/*
 * Passes MediaPlayer errors to BaseMediaPlayer.handleError only while a current player exists and
 * its state is neither IDLE nor STOP.
 */
package com.youku.playerservice.player;

import android.media.MediaPlayer;

import com.youku.playerservice.player.BaseMediaPlayer.STATE;

class ErrorForwarder implements MediaPlayer.OnErrorListener {
    final BaseMediaPlayer player;

    ErrorForwarder(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        if (player.currentPlayer != null 
                && player.currentState != STATE.IDLE
                && player.currentState != STATE.STOP) {

            return player.handleError(mp, what, extra);
     
        } else {
            
            // Returning true marks the error as handled, so Android does not go on to call the
            // completion listener for it.
            return true;
        }

    }

}
