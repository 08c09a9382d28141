package com.youku.uplayer;

/**
 * Start and end of a video slice.
 */
public interface OnSliceUpdateListener {
    void onVideoSliceStart(int index, int position);

    void onVideoSliceEnd(int index, int position);
}
