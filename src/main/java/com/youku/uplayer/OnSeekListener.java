package com.youku.uplayer;

/**
 * A seek was asked of the player.
 */
public interface OnSeekListener {
    void onSeek();
}
