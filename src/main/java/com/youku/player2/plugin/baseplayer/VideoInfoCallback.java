/*
 * Player listener that passes a successful video info result to BasePlayerPlugin.onVideoInfoReady,
 * which stores and rebroadcasts it.
 */
package com.youku.player2.plugin.baseplayer;

import com.youku.playerservice.PlayerListenerAdapter;
import com.youku.playerservice.data.VideoStreamSelector;

class VideoInfoCallback extends PlayerListenerAdapter {

    final BasePlayerPlugin plugin;

    VideoInfoCallback(BasePlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onGetVideoInfoSuccess(VideoStreamSelector selector) {
        plugin.onVideoInfoReady(selector);
    }
}
