/*
 * Process-wide holder of the LogSink. Its constructor installs an AndroidLogSink, and nothing
 * replaces it afterwards.
 */
package com.youku.player.util;

public class LogRoot {

    public static LogRoot getInstance() {
        return LogRootHolder.INSTANCE;
    }

    private LogSink logSink;

    LogRoot() {
        logSink = new AndroidLogSink(this);
    }

    public LogSink getLogSink() {
        return logSink;
    }
}
