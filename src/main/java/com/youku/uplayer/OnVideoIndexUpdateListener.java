/*
 * One callback passes both the previous and the new segment index.
 */
package com.youku.uplayer;

/**
 * Segment index changes.
 */
public interface OnVideoIndexUpdateListener {
    void onVideoIndexUpdate(int oldIndex, int newIndex);
}
