/*
 * Defines how a stream-info request reports back: success with the populated stream selector,
 * failure with a PlayerError, and a statistics report from the UPS result.
 */
package com.youku.playerservice.data.request;

import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.upsplayer.result.UpsResult;

public interface RequestCallback {
    void onSuccess(VideoStreamSelector videoInfo);

    void onError(PlayerError error);

    void onStat(UpsResult upsResult);
}
