package com.youku.uplayer;

/**
 * The main content (not an ad) has completed.
 */
public interface OnRealVideoCompletionListener {
    void onRealVideoCompletion();
}
