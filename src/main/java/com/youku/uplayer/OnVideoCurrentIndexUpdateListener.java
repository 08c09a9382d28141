package com.youku.uplayer;

/**
 * Index of the segment now playing.
 */
public interface OnVideoCurrentIndexUpdateListener {
    void onVideoCurrentIndexUpdate(int index);
}
