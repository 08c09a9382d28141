package com.youku.playerservice.util;

import com.youku.player.util.PlayerLog;

/**
 * Untagged debug log lines, written through PlayerLog.
 */
public class LogUtil {
    public static void debug(String log) {
        PlayerLog.debug(log);
    }
}
