package com.youku.uplayer;

/**
 * The main content (not an ad) has started.
 */
public interface OnRealVideoStartListener {
    void onRealVideoStart();
}
