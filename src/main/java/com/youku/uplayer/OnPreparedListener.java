package com.youku.uplayer;

/**
 * The player has prepared its data source.
 */
public interface OnPreparedListener {
    void onPrepared(MediaPlayerProxy mp);
}
