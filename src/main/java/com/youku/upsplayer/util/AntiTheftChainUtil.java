/*
 * Sends anti-theft-chain events to UT analytics. Both public methods pick a tracker, the default
 * one or one for an app key, and hand it to send. send builds the same custom hit from the keyword
 * table in either case.
 */
package com.youku.upsplayer.util;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.KeywordTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs anti-theft-chain events to UT as custom hits carrying the session's keyword table.
 */
public class AntiTheftChainUtil {

    public static void sendLog(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type, KeywordTable table) {
        send(UTAnalytics.getInstance().getDefaultTracker(), clientType, type, table);
    }

    public static void sendLogWithAppKey(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type,
            KeywordTable table, String appKey) {
        send(UTAnalytics.getInstance().getTrackerByAppkey(appKey), clientType, type, table);
    }

    private static void send(UTTracker tracker, AntiTheftChainClientType clientType, AntiTheftChainUtLogType type,
            KeywordTable table) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("client_type", clientType.name());
        properties.put("utdid", table.utdid);
        properties.put("psid", table.psid);
        properties.put("ckey", table.ckey);
        properties.put("ccode", table.ccode);
        properties.put("client_id", table.clientId);
        // error_msg is added only for a ckey error. table and clientType must not be null, as both
        // are read directly.
        if (table.ckeyError) {
            properties.put("error_msg", table.errorMsg);
        }
        // The hit's first argument is the event's enum name, so CKEYERROR, VODSTART and
        // DOWNLOADSTART differ only there; page and event id stay the same.
        tracker.send(new UTOriginalCustomHitBuilder("AntiTheftChain", 19999, type.name(), "", "", properties).build());
    }
}
