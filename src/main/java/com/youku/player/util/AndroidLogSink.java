/*
 * Forwards each LogSink call to the matching android.util.Log method and returns its int result
 * unchanged. LogRoot creates it as its only sink.
 */
package com.youku.player.util;

import android.util.Log;

/**
 * @description back LogSink to android
 */
class AndroidLogSink implements LogSink {

    AndroidLogSink(LogRoot logRoot) {
        this.owner = logRoot;
    }

    final LogRoot owner;

    @Override
    public int verbose(String tag, String message) {
        return Log.v(tag, message);
    }

    @Override
    public int debugWithThrowable(String tag, String message, Throwable throwable) {
        return Log.d(tag, message, throwable);
    }

    @Override
    public int debug(String tag, String message) {
        return Log.d(tag, message);
    }

    @Override
    public int errorWithThrowable(String tag, String message, Throwable throwable) {
        return Log.e(tag, message, throwable);
    }

    @Override
    public int error(String tag, String message) {
        return Log.e(tag, message);
    }

}
