package com.youku.playerservice.player;

/**
 * The player's heartbeats: one every 20 seconds and one every 60 seconds of playback.
 */
public interface BufferingListener {
    void onPlayHeartTwentyInterval();

    void onPlayHeartSixtyInterval();
}
