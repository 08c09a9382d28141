/*
 * Forwards position and duration updates to currentPositionListener only while
 * player.isPlaybackActive() is true and a listener is set; other updates are dropped.
 */
package com.youku.playerservice.player;

import com.youku.uplayer.OnCurrentPositionUpdateListener;

class PositionUpdateForwarder implements OnCurrentPositionUpdateListener {

    final BaseMediaPlayer player;

    PositionUpdateForwarder(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onCurrentPositionUpdate(int currentPosition, int duration) {

        if (player.isPlaybackActive()
                && player.currentPositionListener != null) {
          
            player.currentPositionListener.onCurrentPositionUpdate(currentPosition, duration);
            
        }
        
    }
    
}
