package com.youku.uplayer;

/**
 * Receives the remaining ad count.
 */
public interface OnADCountListener {
    void onCountUpdate(int count);
}
