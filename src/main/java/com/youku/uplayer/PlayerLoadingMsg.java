package com.youku.uplayer;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The object the player hands when loading (a stall) starts, parsed from its text
 * "key=value;key=value". A fresh one (no text) reads as empty.
 */
public class PlayerLoadingMsg {
    public String loadingState;
    public String playUrl;
    private Map<String, String> values = new HashMap<>();

    public PlayerLoadingMsg() {
    }

    public static PlayerLoadingMsg creat(String detail) {
        PlayerLoadingMsg msg = new PlayerLoadingMsg();
        msg.values = PlayerErrorMsg.parse(detail);
        msg.loadingState = msg.values.get("loadingState");
        msg.playUrl = msg.values.get("playUrl");
        return msg;
    }

    public String getCdnIP() {
        return values.get("cdnIP");
    }

    /** The file name of the segment URL without its extension, or "" without a URL. */
    public static String getFileId(String url) {
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public double getNetSpped() {
        return PlayerErrorMsg.number(values, "netSpeed");
    }

    public double getAvgNetSpeed() {
        return PlayerErrorMsg.number(values, "avgNetSpeed");
    }

    public double getAvgBitRate() {
        return PlayerErrorMsg.number(values, "avgBitRate");
    }

    public double getRangeDuration() {
        return PlayerErrorMsg.number(values, "rangeDuration");
    }

    public double getImpairmentPoint() {
        return PlayerErrorMsg.number(values, "impairmentPoint");
    }
}
