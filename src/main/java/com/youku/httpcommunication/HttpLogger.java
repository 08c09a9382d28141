/*
 * Thin wrappers over android.util.Log that write only while HttpConfig.debugEnabled is true and
 * replace a null message with an empty string.
 */
package com.youku.httpcommunication;

import android.util.Log;

public class HttpLogger {

    public static void logVerbose(String tag, String message) {
        if (HttpConfig.debugEnabled) {
            Log.v(tag, message == null ? "" : message);
        }
    }

    public static void logError(String tag, String message, Throwable t) {
        if (HttpConfig.debugEnabled) {
            Log.e(tag, message == null ? "" : message, t);
        }
    }

    /**
     * Same as logError but logs under the fixed HttpCommunication tag.
     */
    public static void logThrowable(String message, Throwable t) {
        if (HttpConfig.debugEnabled) {
            Log.e("HttpCommunication", message == null ? "" : message, t);
        }
    }

    public static void logDebug(String tag, String message) {
        if (HttpConfig.debugEnabled) {
            Log.d(tag, message == null ? "" : message);
        }
    }

    public static void logErrorMessage(String tag, String message) {
        if (HttpConfig.debugEnabled) {
            Log.e(tag, message == null ? "" : message);
        }
    }
}
