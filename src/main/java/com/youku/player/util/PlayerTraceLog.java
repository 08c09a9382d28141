/*
 * Sends trace messages to TLog through AdapterForTLog.loge, at error level. Messages go under a
 * fixed tag for play flow or the Ali media player, or under a tag the caller supplies.
 */
package com.youku.player.util;

import com.taobao.tlog.adapter.AdapterForTLog;

public class PlayerTraceLog {
    private static String emptyString = "";

    public static void logPlayFlow(String log) {
        logWithTag("YKPlayer.PlayFlow", log);
    }

    public static void logWithTag(String tag, String log) {
        AdapterForTLog.loge(tag, log);
    }

    public static void logAliPlayer(String log) {
        logWithTag("YKPlayer.AliMediaPlayer", log);
    }
}
