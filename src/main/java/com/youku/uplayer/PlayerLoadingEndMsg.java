package com.youku.uplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The object the player hands when loading (a stall) ends, parsed from its text
 * "key=value;key=value". A fresh one (no text) reads as zeros.
 */
public class PlayerLoadingEndMsg {
    private Map<String, String> values = new HashMap<>();

    public PlayerLoadingEndMsg() {
    }

    public static PlayerLoadingEndMsg creat(String detail) {
        PlayerLoadingEndMsg msg = new PlayerLoadingEndMsg();
        msg.values = PlayerErrorMsg.parse(detail);
        return msg;
    }

    public double getCpuTakeUP() {
        return PlayerErrorMsg.number(values, "cpuTakeUP");
    }

    public double getNetworkBPS() {
        return PlayerErrorMsg.number(values, "networkBPS");
    }

    public double getStorageAvailability() {
        return PlayerErrorMsg.number(values, "storageAvailability");
    }
}
