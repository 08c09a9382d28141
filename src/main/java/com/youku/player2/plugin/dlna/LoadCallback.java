package com.youku.player2.plugin.dlna;

import com.youku.multiscreen.Client;
import com.youku.player2.videoinfo.VideoInfoHolder;
import com.youku.playerservice.RequestListener;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.error.PlayerError;
import com.youku.upsplayer.result.UpsResult;

/**
 * Carries the position, cache flag and target device across the URL request and hands them to the
 * starter with the result. On failure it passes a null video, so the starter does nothing.
 * onStat is ignored.
 */
class LoadCallback implements RequestListener {
    final int position;
    final boolean fromCache;
    final Client client;
    final DlnaOperator owner;
    final ProjectionCallback starter;
    
    LoadCallback(DlnaOperator owner, ProjectionCallback starter, int position, boolean fromCache, Client client) {
        this.owner = owner;
        this.starter = starter;
        this.position = position;
        this.fromCache = fromCache;
        this.client = client;
    }
    
    @Override
    public void onSuccess(VideoStreamSelector streamSelector) {
        final VideoInfoHolder loadVideoInfo = new VideoInfoHolder(streamSelector);
        starter.onRequest(loadVideoInfo, position, fromCache, client);
    }
    
    @Override
    public void onStat(UpsResult upsResult) {
    }
    
    @Override
    public void onError(PlayerError playerError) {
        starter.onRequest(null, position, fromCache, client);
    }
}
