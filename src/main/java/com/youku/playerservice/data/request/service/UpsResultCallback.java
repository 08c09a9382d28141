/*
 * Adapts the UPS client's callback to UpsService. It captures the stream selector, request
 * callback and preload type when the request is made. When onVideoInfo arrives, it passes them
 * with the response to owner.handleResult, which does all checking and main-thread delivery.
 */
package com.youku.playerservice.data.request.service;

import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.data.request.RequestCallback;
import com.youku.upsplayer.UpsCallback;
import com.youku.upsplayer.result.UpsResult;
import com.youku.upsplayer.module.VideoInfo;

class UpsResultCallback implements UpsCallback {

    final UpsService owner;
    final VideoStreamSelector sdkInfo;
    final RequestCallback request;
    /**
     * Passed through unchanged; handleResult reports preload statistics only for two specific
     * values.
     */
    final String preloadType;
    
    UpsResultCallback(UpsService service, VideoStreamSelector sdkInfo, RequestCallback request,
            String preloadType) {
        this.owner = service;
        this.sdkInfo = sdkInfo;
        this.request = request;
        this.preloadType = preloadType;
    }

    @Override
    public void onVideoInfo(VideoInfo videoInfo, UpsResult upsResult) {
        owner.handleResult(sdkInfo, videoInfo, upsResult,
                request, preloadType);
    }

}
