/*
 * Runnable that completes a successful request: it applies the fetched VideoInfo to the selector
 * using the UpsService's context, then passes that same selector to onSuccess.
 */
package com.youku.playerservice.data.request.service;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.data.request.RequestCallback;
import com.youku.upsplayer.module.VideoInfo;

class UpsToMainThreadTask implements Runnable {
    final UpsService upsService;
    final RequestCallback callBack;
    final VideoStreamSelector sdkVideoInfo;
    final VideoInfo videoInfo;

    UpsToMainThreadTask(UpsService upsService, RequestCallback callBack, VideoStreamSelector
            sdkVideoInfo, VideoInfo videoInfo) {
        this.upsService = upsService;
        this.callBack = callBack;
        this.sdkVideoInfo = sdkVideoInfo;
        this.videoInfo = videoInfo;
    }

    @Override
    public void run() {
        // With no callback the selector is not updated either, since applyVideoInfo runs only
        // inside this check.
        if (callBack != null) {
            PlayerLog.debugWithTag("UpsService", "ups to main thread");
            // Applying the info first means the callback receives a selector already populated
            // from the response.
            sdkVideoInfo.applyVideoInfo(upsService.context, videoInfo);
            callBack.onSuccess(sdkVideoInfo);
        }
    }
}
