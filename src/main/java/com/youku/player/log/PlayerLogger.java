package com.youku.player.log;

import com.youku.player.util.PlayerLog;

/**
 * Tagged debug logging of the statistics code; goes to the player's log (PlayerLog).
 */
public class PlayerLogger {
    public static void debugWithTag(String tag, String msg) {
        PlayerLog.debugWithTag(tag, msg);
    }
}
