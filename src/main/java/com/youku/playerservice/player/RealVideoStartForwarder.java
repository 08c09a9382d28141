/*
 * Forwards the real video start event to realVideoStartListener when one is set, but only while a
 * current player exists and the state is neither IDLE nor STOP; otherwise the event is dropped.
 */
package com.youku.playerservice.player;

import com.youku.playerservice.player.BaseMediaPlayer.STATE;
import com.youku.uplayer.OnRealVideoStartListener;

class RealVideoStartForwarder implements OnRealVideoStartListener {
    
    final BaseMediaPlayer player;
    
    RealVideoStartForwarder(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onRealVideoStart() {
        
        if (player.currentPlayer != null 
                && player.currentState != STATE.IDLE
                && player.currentState != STATE.STOP) {
            
            if (player.realVideoStartListener != null) {
                player.realVideoStartListener.onRealVideoStart();
            }
            
        }
        
    }

}
