/*
 * Reads the player's debug switches (decode type, loading native libraries from SD, use of H.265)
 * once from the "player_egg" shared preferences and serves them afterwards. init must run after
 * NativePlayerConfig.context is set. Until init succeeds, isLoadSoFromSd and isUseH265 log an
 * error and return false. The single instance comes from PlayerEggHolder.
 */
package com.youku.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.youku.nativeplayer.NativePlayerConfig;
import com.youku.uplayer.LogTag;

public class PlayerEgg {

    private SharedPreferences prefs;
    private String decodeType = "player_decode_default";
    private boolean loadSoFromSd;
    private boolean useH265;
    /**
     * Set true only after the prefs have been read. It stops init from reading them again and
     * tells the getters whether their values are real.
     */
    private boolean initialized = false;

    PlayerEgg() {
    }

    public static PlayerEgg getInstance() {
        return PlayerEggHolder.INSTANCE;
    }


    private static boolean isAtLeastApi9() {
        if (Build.VERSION.SDK_INT < 9) {
            return false;
        }
        return true;
    }

    public void init() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER,
                "PlayerEgg init --> Profile.mContext != null :" + (NativePlayerConfig.context != null) + " / isInitData :" + initialized);

        if (NativePlayerConfig.context != null && !initialized) {
            // On API 9 and above, MODE_MULTI_PROCESS is used so that values written by another
            // process are picked up. Below API 9, MODE_PRIVATE is used.
            prefs = NativePlayerConfig.context.getSharedPreferences("player_egg",
                    isAtLeastApi9() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
            if (prefs != null) {
                decodeType = prefs.getString("player_decode", "player_decode_default");
                loadSoFromSd = prefs.getBoolean("player_load_so", false);

                // A system property value of 1 forces loading from SD even when the stored
                // preference is false.
                if (SystemPropertyUtil.getInt("debug.youkuplayer.nativeload", 0) == 1) {
                    loadSoFromSd = true;
                }
                useH265 = prefs.getBoolean("player_use_h265", false);
                initialized = true;
                PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "PlayerEgg init --> player_decode :" + decodeType + " / player_load_so :" + loadSoFromSd);
            }
        }
    }

    public boolean isLoadSoFromSd() {
        if (!initialized) {
            PlayerLog.errorWithTag(LogTag.TAG_PLAYER, "PlayerEgg isLoadSoFromSD --> is not init data.");
            return false;
        }
        return loadSoFromSd;
    }

    public boolean isUseH265() {
        if (!initialized) {
            PlayerLog.errorWithTag(LogTag.TAG_PLAYER, "PlayerEgg useH265 --> is not init data.");
            return false;
        }
        return useH265;
    }
}
