package com.youku.uplayer;

/**
 * The player's native part shut down.
 */
public interface OnNativeShotDownListener {
    void onNativeShotDown();
}
