/*
 * Decides which records get written and encrypts the data that is written. The constructor loads
 * the switch, base level, module levels and end time from the default shared preferences, and the
 * setters then replace them. The fields are volatile, so an update from one thread is seen by
 * logging threads. isLoggable combines the destroyed flag, the switch and getLevel, and getLevel
 * falls back to E once the end time has passed.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ta.audid.util.KeyUtils;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * LogConfig 的实现。开关关闭或已销毁时不记录；在生效时间内按下发的等级（模块等级优先）过滤，
 * 过期后回到默认等级 E。初始值取自 3 号指令保存的偏好设置。
 * 每个数据包用 AES/CBC/PKCS5Padding（全零 IV）加密，密钥为 KeyUtils.deriveKey(密钥材料)。
 */
public class TLogConfig implements LogConfig {
    private volatile boolean switchOpened = true;
    private volatile boolean destroyed = false;
    private volatile LogLevel level = LogLevel.E;
    private volatile Map<String, LogLevel> moduleLevels = new HashMap<String, LogLevel>();
    private volatile long endTime = 0;
    private final SecretKeySpec key;

    public TLogConfig(Context context, byte[] keyMaterial) {
        // The key is derived once here and reused by every encrypt call.
        key = new SecretKeySpec(KeyUtils.deriveKey(keyMaterial), "AES");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        switchOpened = sp.getBoolean("tlog_switch", true);
        // A missing "tlog_level" parses "ERROR" to E. A missing end time of 0 makes getLevel
        // return E from the start, because the current time is already at or past 0.
        level = LogLevel.parse(sp.getString("tlog_level", "ERROR"));
        moduleLevels = LogFileUtils.parseLevelConfig(sp.getString("tlog_module", ""));
        endTime = sp.getLong("tlog_endtime", 0);
    }

    @Override
    public LogLevel getLevel(String moduleTag) {
        // endTime is in epoch milliseconds. At or past it, both the module map and the base level
        // are ignored.
        if (System.currentTimeMillis() >= endTime) {
            return LogLevel.E;
        }
        // A module's own level wins over the base level. For example, with base W and "net" mapped
        // to D, getLevel("net") is D, while getLevel("ui") or a null tag gives W.
        LogLevel moduleLevel = moduleTag == null ? null : moduleLevels.get(moduleTag);
        return moduleLevel != null ? moduleLevel : level;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setLevel(String levelString) {
        level = LogLevel.parse(levelString);
    }

    @Override
    public void setModuleLevels(Map<String, LogLevel> moduleLevels) {
        // A null map is replaced with an empty one, so the lookup in getLevel never runs against
        // null.
        this.moduleLevels = moduleLevels != null ? moduleLevels : new HashMap<String, LogLevel>();
    }

    @Override
    public void setSwitch(boolean isSwitchOpened) {
        switchOpened = isSwitchOpened;
    }

    @Override
    public boolean isLoggable(LogLevel level, String moduleTag) {
        if (destroyed || !switchOpened || level == null) {
            return false;
        }
        // For example, I (ordinal 2) against a W threshold (3) is rejected, and E (4) passes.
        return level.ordinal() >= getLevel(moduleTag).ordinal();
    }

    @Override
    public byte[] encrypt(byte[] buffer) {
        try {
            // A new Cipher is made on each call, so concurrent callers share no cipher state.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            return cipher.doFinal(buffer);
        } catch (Exception e) {
            // Any failure returns null instead of throwing, so callers must handle a null result.
            return null;
        }
    }

    @Override
    public void setDestroyed(boolean isDestroyed) {
        destroyed = isDestroyed;
    }
}
