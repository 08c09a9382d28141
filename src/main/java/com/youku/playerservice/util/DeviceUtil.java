package com.youku.playerservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Device capabilities that limit the stream quality.
 */
public class DeviceUtil {

    /**
     * Highest bitrate, in kilobytes per second, that a video/avc decoder of this device accepts;
     * 0 when there is none. VideoStreamSelector compares it with the bitrate of each quality.
     */
    public static int getMaxBitrate(Context context) {
        int maxBitsPerSecond = 0;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    int upper = info.getCapabilitiesForType(type).getVideoCapabilities().getBitrateRange().getUpper();
                    maxBitsPerSecond = Math.max(maxBitsPerSecond, upper);
                }
            }
        }
        return maxBitsPerSecond / 8000;
    }

    /** Whether this device can play the player's streams: it has a video/avc decoder. */
    public static boolean isSupportedDevice(Context context) {
        return getMaxBitrate(context) > 0;
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /** This installation's id, made once and kept in the preferences. */
    public static synchronized String getGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("player_device", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    /** 1 wifi, 2 mobile, 3 ethernet, 0 none or other. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 3;
            default:
                return 0;
        }
    }

    /** Whether a network is connected. */
    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != 0;
    }

    /** The player's int IP (lowest byte first) as dotted text, e.g. 0x0100007f gives 127.0.0.1. */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }

    /** URL-encoded UTF-8; null gives "". */
    public static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The text with surrounding blanks removed; null gives "". */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    /** The exception's class and message, for a log line. */
    public static String describe(Throwable e) {
        return e.getClass().getName() + ": " + e.getMessage();
    }
}
