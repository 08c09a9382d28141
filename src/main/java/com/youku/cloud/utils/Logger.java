/*
 * Writes SDK log lines to Android's log: d at debug level, log at info level.
 */
package com.youku.cloud.utils;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
