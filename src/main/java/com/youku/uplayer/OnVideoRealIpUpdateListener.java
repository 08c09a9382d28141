package com.youku.uplayer;

/**
 * The real server address of a segment.
 */
public interface OnVideoRealIpUpdateListener {
    void onVideoRealIpUpdate(int index, int ip);
}
