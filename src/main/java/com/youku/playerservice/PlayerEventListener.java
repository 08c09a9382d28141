/*
 * Callbacks on a play request: notice of a new request, and the outcome of resolving its source,
 * either a VideoStreamSelector on success or a PlayerError on failure.
 */
package com.youku.playerservice;

import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoStreamSelector;

public interface PlayerEventListener {
    /**
     * 播放请求请触发
     */
    public void onNewRequest(VideoPlayInfo request);
    
    /** 播放源解析成功 **/
    public void onGetVideoInfoSuccess(VideoStreamSelector videoInfo);

    /** 播放源解析失败 **/
    public void onGetVideoInfoFailed(PlayerError error);

   
}
