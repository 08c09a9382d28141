package com.youku.uplayer;

/**
 * Log tags shared by the player classes.
 */
public class LogTag {
    public static final String TAG_PLAYER = "PLAYER";
    public static final String TAG_TIME = "PLAYER_TIME";
}
