package com.youku.uplayer;

/**
 * Stalled playback: a hint to lower the quality, then a timeout.
 */
public interface OnTimeoutListener {
    void onTimeOut();

    void onNotifyChangeVideoQuality();
}
