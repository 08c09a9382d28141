package com.youku.playerservice.player;

/**
 * Start and end calls mark one buffering period.
 */
public interface BufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
}
