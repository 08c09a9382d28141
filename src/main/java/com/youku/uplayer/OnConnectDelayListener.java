package com.youku.uplayer;

/**
 * Connect delays of the video and of ads.
 */
public interface OnConnectDelayListener {
    void onVideoConnectDelay(int delay);

    void onAdConnectDelay(int delay);
}
