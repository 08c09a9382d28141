/*
 * Finishes a seek for BaseMediaPlayer. While playback is active, it notifies the seek listener. It
 * then either settles into a requested pause, or resumes playback and issues any pending seek.
 */
package com.youku.playerservice.player;

import android.media.MediaPlayer;

import com.youku.playerservice.player.BaseMediaPlayer.STATE;
import com.youku.playerservice.util.PlayerLog;

class SeekCompleteForwarder implements MediaPlayer.OnSeekCompleteListener {
    final BaseMediaPlayer player;

    SeekCompleteForwarder(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        
        if (!player.isPlaybackActive()) {
           
            PlayerLog.debug("onSeekComplete mCurrentState:" + player.currentState);
         
        } else {
            
            if (player.seekCompleteListener != null) {
                player.seekCompleteListener.onSeekComplete(mp);
            }

            // A pause requested during the seek is applied now and the request is cleared, so
            // playback is not resumed.
            if (player.requestedState == STATE.PAUSE) {
                
                player.currentState = STATE.PAUSE;
                player.requestedState = null;
                
            } else if (player.currentState != STATE.PAUSE) {
                
                player.play();

                // Here duration holds a pending seek target. For example, 42000 triggers
                // seekTo(42000) and is reset to 0, so that seek is issued only once.
                if (player.duration > 0) {
                    player.seekTo(player.duration);
                    player.duration = 0;
                }

            }

        }

    }
}
