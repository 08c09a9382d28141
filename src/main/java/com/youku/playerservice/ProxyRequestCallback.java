package com.youku.playerservice;

import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.error.PlayerError;
import com.youku.upsplayer.model.UpsResult;

/**
 * Routes request outcomes back to the controller that owns the UpsRequestTask.
 */
class ProxyRequestCallback implements RequestListener {
    final UpsRequestTask task;

    ProxyRequestCallback(UpsRequestTask task) {
        this.task = task;
    }

    @Override
    public void onError(PlayerError error) {
        this.task.controller.onVideoInfoReady(error);
    }

    @Override
    public void onStat(UpsResult upsResponse) {
        // When onVideoInfoReady is null, the stat result is dropped instead of stored.
        if (this.task.controller.onVideoInfoReady != null) {
            this.task.controller.onVideoInfoReady.result = upsResponse.data;
        }
    }

    @Override
    public void onSuccess(VideoStreamSelector stream) {
        this.task.controller.loaderFactory(stream);
    }
}
