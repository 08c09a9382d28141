/*
 * Passes tagged debug and error lines unchanged to the matching PlayerLog methods.
 */
package com.youku.core.log;

import com.youku.player.util.PlayerLog;

/**
 * Tagged logging, written through PlayerLog.
 */
public class TagLog {
    public static void debugWithTag(String tag, String log) {
        PlayerLog.debugWithTag(tag, log);
    }

    public static void errorWithTag(String tag, String log) {
        PlayerLog.errorWithTag(tag, log);
    }
}
