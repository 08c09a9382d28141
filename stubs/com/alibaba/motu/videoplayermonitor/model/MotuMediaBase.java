// Motu video-player monitor stand-in (com.alibaba.motu.videoplayermonitor, the members the player
// calls): a record's extra dimensions.
package com.alibaba.motu.videoplayermonitor.model;

import java.util.HashMap;
import java.util.Map;

public class MotuMediaBase {
    public Map<String, String> extInfoData;

    /** The extra dimensions, as text. */
    public Map<String, String> toBaseMap() {
        Map<String, String> map = new HashMap<>();
        if (extInfoData != null) {
            map.putAll(extInfoData);
        }
        return map;
    }
}
