package com.youku.nativeplayer;

import android.content.Context;

/**
 * Process-wide player settings: the debug switch that sets the log level and the application
 * context.
 */
public class NativePlayerConfig {
    public static boolean debugMode = false;
    public static Context context;
}
