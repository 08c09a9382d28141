package com.youku.playerservice;

import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.upsplayer.model.UpsResult;

/**
 * Receives the outcome of a stream request; onUpsInfo arrives separately from success or error.
 */
public interface RequestListener {

    public void onRequestSuccess(VideoStreamSelector videoInfo);

    public void onRequestError(PlayerError detail);

    public void onUpsInfo(UpsResult result);

}
