package com.youku.cloud.player.controls;

import com.youku.cloud.player.CloudPlayerConfig;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.player2.plugin.watermark.WatermarkPlugin;

/**
 * Watermark plugin that uses the inherited watermark handling except for trial playback.
 */
public class PlayerWatermarkPlugin extends WatermarkPlugin {

    public static boolean skipWatermark = false;

    public PlayerWatermarkPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
    }

    @Override
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // When the CloudPlayerConfig marks a trial, the event is not passed to WatermarkPlugin, so
        // the parent class does no handling for that start.
        CloudPlayerConfig config = (CloudPlayerConfig) mPlayerContext.getPlayerCallback().getCloudConfig();
        if (config.isTrial()) {
            return;
        }
        super.onRealVideoStart(event);
    }
}
