package com.youku.playerservice;

import com.youku.playerservice.data.VideoStreamSelector;

// Delayed fallback: reports success with a bare stream if not yet marked as requested
class UpsVideoInfoRequest$2 implements Runnable {

    final UpsVideoInfoRequest upsVideoInfoRequest;

    final VideoPlayInfo playInfo;

    final RequestListener callback;

    UpsVideoInfoRequest$2(UpsVideoInfoRequest upsVideoInfoRequest,
                          VideoPlayInfo playInfo, RequestListener callback) {
        this.upsVideoInfoRequest = upsVideoInfoRequest;
        this.playInfo = playInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The flag is checked and set together, so a repeat run does nothing until resolveSource resets
        // requested to false.
        if (!upsVideoInfoRequest.requested) {
            upsVideoInfoRequest.requested = true;
            VideoStreamSelector videoStreamSelector = new VideoStreamSelector(playInfo);
            // The title comes from the request's current videoPlayInfo, which a later resolveSource may
            // have replaced.
            videoStreamSelector.setVideoTitle(upsVideoInfoRequest.videoPlayInfo.getPlayId());
            upsVideoInfoRequest.onRequestSucceeded(videoStreamSelector, playInfo, callback);
        }
    }
}
