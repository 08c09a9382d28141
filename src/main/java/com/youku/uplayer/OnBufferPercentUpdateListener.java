package com.youku.uplayer;

/**
 * How full the player's buffer is, in percent.
 */
public interface OnBufferPercentUpdateListener {
    void onPercentUpdate(int percent);
}
