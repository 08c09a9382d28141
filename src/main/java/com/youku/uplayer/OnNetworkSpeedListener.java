package com.youku.uplayer;

/**
 * Current download speed.
 */
public interface OnNetworkSpeedListener {
    void onSpeedUpdate(int speed);
}
