package com.youku.uplayer;

/**
 * The player has started preparing.
 */
public interface OnPreparingListener {
    void onPreparing();
}
