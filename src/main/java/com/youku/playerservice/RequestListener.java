/*
 * Receives the outcome of resolving a play source: the parsed stream selector on success, a
 * PlayerError on failure, and UPS stat results.
 */
package com.youku.playerservice;

import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.upsplayer.result.UpsResult;

public interface RequestListener {

    public void onSuccess(VideoStreamSelector videoInfo);

    public void onError(PlayerError detail);

    public void onStat(UpsResult result);

}
