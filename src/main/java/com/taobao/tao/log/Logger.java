/*
 * Writes TLog's own diagnostics to android.util.Log at debug or info level, and drops them while
 * TLogContext reports TLog inactive.
 */
package com.taobao.tao.log;

import android.util.Log;

/**
 * TLog 自身的诊断日志，只在 TLog 启动后输出到 android.util.Log
 */
public class Logger {
    public static void log(String tag, String msg) {
        if (TLogContext.isActive()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (TLogContext.isActive()) {
            Log.i(tag, msg);
        }
    }

    /**
     * The parts are joined only after the active check, so no string is built while TLog is off.
     */
    public static void logParts(String tag, String... parts) {
        if (TLogContext.isActive()) {
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                sb.append(part);
            }
            Log.d(tag, sb.toString());
        }
    }
}
