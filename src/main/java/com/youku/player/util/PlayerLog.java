/*
 * Static logging front end. Each call checks a level flag and, if the flag is set, sends the
 * message to the LogSink held by LogRoot, using defaultTag "PLAYER" when no tag is given.
 * setDebugMode derives every flag from one level. It runs at class load with
 * NativePlayerConfig.debugMode, and calling it again switches logging at runtime. A null message
 * is logged as an empty string.
 */
package com.youku.player.util;

import com.youku.nativeplayer.NativePlayerConfig;

public class PlayerLog {

    /**
     * These flags are derived from level by setDebugMode. They are public and writable, so
     * changing one directly alters gating without updating level.
     */
    public static boolean verboseEnabled;
    public static boolean debugEnabled;
    public static boolean warnEnabled;
    public static boolean errorEnabled;
    public static boolean infoEnabled;
    // NO_LOG = 0; ERROR = 1; WARN = 2; INFO = 3; DEBUG = 4; VERBOSE = 5;
    public static int level;
    public static String defaultTag = "PLAYER";


    static {
        // debugMode is read once, when PlayerLog is first used. A later change to that field has
        // no effect until setDebugMode is called again.
        setDebugMode(NativePlayerConfig.debugMode);
    }


    public static void debug(String log) {
        if (debugEnabled) {
            LogRoot.getInstance().getLogSink().debug(defaultTag, log == null ? "" : log);
        }
    }

    public static void verboseWithTag(String tag, String log) {
        // This call is gated by debugEnabled. Under both levels that setDebugMode produces,
        // debugEnabled and verboseEnabled are equal.
        if (debugEnabled) {
            LogRoot.getInstance().getLogSink().verbose(tag, log == null ? "" : log);
        }
    }

    public static void debugWithTagAndThrowable(String tag, String log, Throwable exception) {
        if (debugEnabled) {
            LogRoot.getInstance().getLogSink().debugWithThrowable(tag, log == null ? "" : log, exception);
        }
    }

    public static void errorWithThrowable(String log, Throwable exception) {
        if (errorEnabled) {
            LogRoot.getInstance().getLogSink().errorWithThrowable(defaultTag, log == null ? "" : log, exception);
        }
    }

    public static void setDebugMode(boolean isDebugMode) {
        // Only two levels result. Debug mode gives 5, which enables every flag. Otherwise the
        // level is 1, and only errorEnabled is true (1 > 0 holds, 1 > 1 does not).
        level = isDebugMode ? 5 : 1;
        verboseEnabled = level > 4;
        debugEnabled = level > 3;
        infoEnabled = level > 2;
        warnEnabled = level > 1;
        errorEnabled = level > 0;
    }

    public static void error(String log) {
        if (errorEnabled) {
            LogRoot.getInstance().getLogSink().error(defaultTag, log == null ? "" : log);
        }
    }

    public static void debug(String tag, String log) {
        debugWithTag(tag, log);
    }

    public static void error(String tag, String log) {
        errorWithTag(tag, log);
    }

    public static void debugWithTag(String tag, String log) {
        if (debugEnabled) {
            LogRoot.getInstance().getLogSink().debug(tag, log == null ? "" : log);
        }
    }

    public static void errorWithTagAndThrowable(String tag, String log, Throwable exception) {
        if (errorEnabled) {
            LogRoot.getInstance().getLogSink().errorWithThrowable(tag, log == null ? "" : log, exception);
        }
    }

    public static void errorWithTag(String tag, String log) {
        if (errorEnabled) {
            LogRoot.getInstance().getLogSink().error(tag, log == null ? "" : log);
        }
    }

}
