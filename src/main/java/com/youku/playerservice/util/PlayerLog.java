package com.youku.playerservice.util;

/**
 * Untagged playback log lines, written through com.youku.player.util.PlayerLog.
 */
public class PlayerLog {
    public static void debug(String log) {
        com.youku.player.util.PlayerLog.debug(log);
    }

    public static void log(String log) {
        com.youku.player.util.PlayerLog.debug(log);
    }
}
