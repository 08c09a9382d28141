package com.youku.upsplayer;

import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.result.UpsResult;

/**
 * Receives the answer of one UPS request, off the main thread. videoInfo is null when the request
 * or the parsing failed; result says why.
 */
public interface UpsCallback {
    void onVideoInfo(VideoInfo videoInfo, UpsResult result);
}
