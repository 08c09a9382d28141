/*
 * Backend contract that PlayerLog writes through. It has verbose, debug and error levels, each
 * taking a tag and a message, and each returns the backend's int result.
 */
package com.youku.player.util;

/**
 * @description abstract backend logger
 */
public interface LogSink {

    public int verbose(String tag, String message);

    public int debugWithThrowable(String tag, String message, Throwable exception);

    public int debug(String tag, String message);

    public int errorWithThrowable(String tag, String message, Throwable exception);

    public int error(String tag, String message);
}
