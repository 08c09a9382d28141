package com.youku.player.util;

import android.os.SystemProperties;

/**
 * Reads Android system properties (set with adb shell setprop).
 */
public class SystemPropertyUtil {
    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
