package com.youku.uplayer;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The error object the player hands with a playback error, parsed from its text
 * "key=value;key=value" (the form PlaybackStatistics.parseCdnInfo reads too). Missing keys stay null.
 */
public class PlayerErrorMsg {
    public String IP;
    public String URL;
    public String via;
    public String connList;
    public String KTime;
    public String CDNTime;

    public static PlayerErrorMsg creat(String detail) {
        Map<String, String> map = parse(detail);
        PlayerErrorMsg msg = new PlayerErrorMsg();
        msg.IP = map.get("IP");
        msg.URL = map.get("URL");
        msg.via = map.get("via");
        msg.connList = map.get("connList");
        msg.KTime = map.get("KTime");
        msg.CDNTime = map.get("CDNTime");
        return msg;
    }

    /** "k=v;k=v" to a map; pieces without an '=' are dropped, the value is all after the first '='. */
    static Map<String, String> parse(String detail) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(detail)) {
            return map;
        }
        for (String piece : detail.split(";")) {
            String[] kv = piece.split("=", 2);
            if (kv.length == 2) {
                map.put(kv[0].trim(), kv[1].trim());
            }
        }
        return map;
    }

    /** The number under key, or 0 when missing or not a number. */
    static double number(Map<String, String> map, String key) {
        try {
            return Double.parseDouble(map.get(key));
        } catch (Exception e) {
            return 0;
        }
    }
}
