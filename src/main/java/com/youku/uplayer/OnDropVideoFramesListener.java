package com.youku.uplayer;

/**
 * Count of dropped video frames.
 */
public interface OnDropVideoFramesListener {
    void onDropVideoFrames(int count);
}
