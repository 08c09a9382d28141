package com.youku.upsplayer.util;

import com.youku.player.util.PlayerLog;

/**
 * Tagged logging of the UPS side and the change statistics; goes to the player's log.
 */
public class LogUtil {
    public static void log(String tag, String msg) {
        PlayerLog.debugWithTag(tag, msg);
    }

    public static void d(String tag, String msg) {
        PlayerLog.debugWithTag(tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        PlayerLog.debugWithTag(tag, msg);
    }

    public static void e(String tag, String msg) {
        PlayerLog.errorWithTag(tag, msg);
    }
}
