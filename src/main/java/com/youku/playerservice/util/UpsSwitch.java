/*
 * Decides once per process whether the UPS v2 path and compression are enabled. The static block
 * runs at class load: a marker file named upsv2 on the sdcard forces v2 on, otherwise one named
 * upsv1 forces it off. Only with neither present is the remote switch read, while compression is
 * always read from remote config. isCompressAllowed later narrows compression by device memory, so
 * its first call changes what isCompressEnabled returns.
 */
package com.youku.playerservice.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.player.util.OrangeConfigProxy;
import com.youku.player.util.PlayerLog;

import java.io.File;

public class UpsSwitch {
    private static boolean useUpsV2 = false;
    private static boolean compressEnabled = false;
    private static long totalMemory = -1;

    /**
     * True when a marker file decided the v2 switch, which keeps the remote value from overriding
     * it.
     */
    static boolean fileOverride = false;

    static {
        File upsv2 = new File("/sdcard/upsv2");
        if (upsv2 != null && upsv2.exists()) {
            useUpsV2 = true;
            fileOverride = true;
        } else {
            File upsv1 = new File("/sdcard/upsv1");
            if (upsv1 != null && upsv1.exists()) {
                useUpsV2 = false;
                fileOverride = true;
            }
        }

        if (fileOverride == false) {
            useUpsV2 = readV2SwitchConfig("ups_v2_switch");
        }

        compressEnabled = readCompressConfig("ups_v2_compress");

        PlayerLog.debugWithTag("UpsSwitch", "set sUseUpsV2: " + useUpsV2);
    }

    @TargetApi(16)
    public static long getTotalMemory(Context context) {
        // Returns 0 below API 16, or when the reported total is not positive.
        long total = 0;

        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            if (mi != null && mi.totalMem > 0) {
                total = mi.totalMem;
            }
        }

        return total;
    }

    public static boolean isCompressEnabled() {
        return compressEnabled;
    }

    /**
     * The context is not used; the value was fixed at class load.
     */
    public static boolean isUseUpsV2(Context context) {
        return useUpsV2;
    }

    /**
     * Only a config value that parses to exactly 1 turns the switch on; any other number, a parse
     * failure or an empty name leaves it off.
     */
    private static boolean readV2SwitchConfig(String name) {
        boolean isOpen = false;
        if (!TextUtils.isEmpty(name)) {
            try {
                String confValue = OrangeConfigProxy.getInstance().getConfig(name, "ups_v2_switch", "0");
                int integer = Integer.parseInt(confValue);

                if (integer == 1) {
                    isOpen = true;
                } else {
                    isOpen = false;
                }

                PlayerLog.debugWithTag("UpsSwitch", "orange config:" + integer);
            } catch (Exception e) {
                e.getMessage();
                PlayerLog.errorWithTag("UpsSwitch", "orange error");
                isOpen = false;
            }
        }

        return isOpen;
    }

    public static boolean isCompressAllowed(Context context) {
        // totalMemory starts at -1, so this block runs once; afterwards totalMemory holds 0 or
        // more and the stored result is returned. Bytes are divided by 1000000: 4000000000 gives
        // 4000 and keeps compression, while 3000000000 gives 3000 and turns it off for the rest of
        // the process.
        if (totalMemory < 0) {
            totalMemory = getTotalMemory(context);
            compressEnabled = compressEnabled && ((totalMemory / 1000000) > 3500);

            PlayerLog.debugWithTag("UpsSwitch", "getTotalMemory: " + totalMemory);
            PlayerLog.debugWithTag("UpsSwitch", "compress: " + compressEnabled);
        }

        return compressEnabled;
    }

    private static boolean readCompressConfig(String name) {
        boolean isOpen = false;
        if (!TextUtils.isEmpty(name)) {
            try {
                String confValue = OrangeConfigProxy.getInstance().getConfig(name, "ups_v2_compress", "0");
                int integer = Integer.parseInt(confValue);

                if (integer == 1) {
                    isOpen = true;
                } else {
                    isOpen = false;
                }
                PlayerLog.debugWithTag("UpsSwitch", "ups v2 compress orange config:" + integer);
            } catch (Exception e) {
                e.getMessage();
                PlayerLog.errorWithTag("UpsSwitch", "ups v2 compress orange error");
                isOpen = false;
            }
        }

        return isOpen;
    }
}
