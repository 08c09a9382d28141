/*
 * Carries the outcome of a source request back to the controller held by the UpsRequestTask that
 * created it. Errors go to onGetVideoInfoFailed, streams go to onGetVideoInfoSuccess, and stat
 * reports are dropped.
 */
package com.youku.playerservice;

import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.error.PlayerError;
import com.youku.upsplayer.result.UpsResult;

class ProxyRequestCallback implements RequestListener {
    /**
     * Only the task's controller is read; its callback and play info are not used here.
     */
    final UpsRequestTask task;

    ProxyRequestCallback(UpsRequestTask task) {
        this.task = task;
    }

    @Override
    public void onError(PlayerError error) {
        this.task.controller.onGetVideoInfoFailed(error);
    }

    @Override
    public void onStat(UpsResult upsResponse) {
        // The controller keeps no UPS request statistics; they are for the statistics part.
    }

    @Override
    public void onSuccess(VideoStreamSelector stream) {
        this.task.controller.onGetVideoInfoSuccess(stream);
    }
}
