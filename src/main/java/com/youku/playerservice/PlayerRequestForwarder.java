/*
 * Adapts the source-request callback to the UPS request. Whichever of onError or onSuccess arrives
 * first is handed to the UpsVideoInfoRequest together with the play info and listener. Stat
 * results go straight to the listener unless the request was canceled.
 */
package com.youku.playerservice;

import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.data.request.RequestCallback;
import com.youku.upsplayer.result.UpsResult;

class PlayerRequestForwarder implements RequestCallback {

    final UpsVideoInfoRequest upsRequest;
    final VideoPlayInfo playInfo;
    final RequestListener listener;

    PlayerRequestForwarder(UpsVideoInfoRequest videoInfoRequest, VideoPlayInfo playInfo, RequestListener listener) {
        this.upsRequest = videoInfoRequest;
        this.playInfo = playInfo;
        this.listener = listener;
    }

    @Override
    public void onError(final PlayerError error) {
        // The shared requested flag lets whichever of onError and onSuccess arrives first win; later
        // results are dropped.
        if (!upsRequest.requested) {
            upsRequest.requested = true;
            upsRequest.onRequestFailed(error, playInfo, listener);
        }
    }

    @Override
    public void onSuccess(VideoStreamSelector selector) {

        // The flag is set before the handoff, so any result that arrives during it is dropped as
        // well.
        if (!upsRequest.requested) {
            upsRequest.requested = true;
            upsRequest.onRequestSucceeded(selector, playInfo, listener);
        }
    }

    /**
     * ups返回信息
     */
    @Override
    public void onStat(UpsResult result) {
        // Stats do not check the requested flag, so any number may pass, but none after a cancel.
        if (!upsRequest.isCanceled()) {
            listener.onStat(result);
        }
    }
}
