package com.youku.cloud.base;

import android.content.Context;
import android.util.Log;

/**
 * Records an SDK error: its type, the play time and the error code, in the log.
 */
public class ErrorReporter {
    public static void reportError(Context context, int type, int playTime, int code) {
        Log.w("ErrorReporter", "type=" + type + " playTime=" + playTime + " code=" + code);
    }
}
