package com.youku.uplayer;

/**
 * The player's own engine has prepared.
 */
public interface OnUplayerPreparedListener {
    void OnUplayerPrepared();
}
