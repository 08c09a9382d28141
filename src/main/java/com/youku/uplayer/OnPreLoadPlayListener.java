package com.youku.uplayer;

/**
 * Playback began from a preloaded source.
 */
public interface OnPreLoadPlayListener {
    void onReceivePlayByPreload(String src);
}
