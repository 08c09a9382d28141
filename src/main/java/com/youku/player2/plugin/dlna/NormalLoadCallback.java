/*
 * Carries a DlnaPlayRequest's play info and listener across the URL fetch and hands them back with
 * the outcome: a stream selector goes to onRequestSucceeded, an error to onRequestFailed, and
 * statistics results are dropped.
 */
package com.youku.player2.plugin.dlna;

import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.RequestListener;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.data.request.RequestCallback;
import com.youku.playerservice.error.PlayerError;
import com.youku.upsplayer.result.UpsResult;

class NormalLoadCallback implements RequestCallback {
    final VideoPlayInfo playInfo;
    final RequestListener callback;
    final DlnaPlayRequest owner;
    
    NormalLoadCallback(DlnaPlayRequest owner, VideoPlayInfo playInfo, RequestListener callback) {
        this.owner = owner;
        this.playInfo = playInfo;
        this.callback = callback;
    }
    
    @Override
    public void onSuccess(VideoStreamSelector streamSelector) {
        owner.onRequestSucceeded(streamSelector, playInfo, callback);
    }
    
    @Override
    public void onStat(UpsResult upsResult) {
    }
    
    @Override
    public void onError(PlayerError error) {
        owner.onRequestFailed(error, playInfo, callback);
    }
}
