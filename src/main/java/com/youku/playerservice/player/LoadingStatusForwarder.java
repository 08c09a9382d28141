/*
 * Relays the start and end of loading from the uplayer to the player's loadingStatusListener. Both
 * events are dropped when there is no current player or its state is IDLE or STOP.
 */
package com.youku.playerservice.player;

import com.youku.playerservice.player.BaseMediaPlayer.STATE;
import com.youku.uplayer.OnLoadingStatusListener;

class LoadingStatusForwarder implements OnLoadingStatusListener {
    
    final BaseMediaPlayer player;
    
    LoadingStatusForwarder(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onEndLoading(Object data) {

        if (player.currentPlayer != null 
                && player.currentState != STATE.IDLE
                && player.currentState != STATE.STOP) {

            // The data object reaches the listener unchanged.
            player.loadingStatusListener.onEndLoading(data);

        }
    }

    @Override
    public void onStartLoading() {

        if (player.currentPlayer != null 
                && player.currentState != STATE.IDLE
                && player.currentState != STATE.STOP) {

            player.loadingStatusListener.onStartLoading();

        }

    }

}
