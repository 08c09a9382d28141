/*
 * Sends the getyouku_video_info request over the player event bus and casts the reply to
 * VideoInfoHolder. BasePlayerPlugin answers it with its stored holder.
 */
package com.youku.player2.animation;

import com.youku.kubus.Event;
import com.youku.oneplayer.EventRequester;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.videoinfo.VideoInfoHolder;

public class VideoInfoRequester {
    
    public static VideoInfoHolder requestVideoInfo(PlayerContext playerContext) {
        Event videoInfoRequest = new Event("kubus://player/request/getyouku_video_info");
        return (VideoInfoHolder) EventRequester.sendRequest(playerContext, videoInfoRequest);
    }
}
