package com.youku.nativeplayer;

import android.content.Context;

/**
 * Process-wide player settings: the debug switch that sets the log level and the application
 * context.
 */
public class NativePlayerConfig {
    public static boolean debugMode = false;
    public static Context context;
    /** Whether the native engine renders; the host's player does in this build. */
    public static boolean nativeEnabled = false;
    public static String appName;
    public static String uid;

    public static void init(String appName, String uid, Context context) {
        NativePlayerConfig.appName = appName;
        NativePlayerConfig.uid = uid;
        NativePlayerConfig.context = context.getApplicationContext();
    }
}
