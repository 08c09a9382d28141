package com.youku.uplayer;

/**
 * Periodic playback position updates.
 */
public interface OnCurrentPositionUpdateListener {
    void onCurrentPositionUpdate(int position, int buffer);
}
