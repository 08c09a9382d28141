// Motu video-player monitor stand-in: the dimensions of one play.
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;

import java.util.Map;

public class MotuMediaInfo extends MotuMediaBase {
    public String mediaType;
    public String videoCode;
    public String videoFormat;
    public String playType;
    public String playWay;
    public String playerCore;
    public String beforeDurationAdtype;

    public Map<String, String> toMap() {
        Map<String, String> map = toBaseMap();
        map.put("mediaType", mediaType);
        map.put("videoCode", videoCode);
        map.put("videoFormat", videoFormat);
        map.put("playType", playType);
        map.put("playWay", playWay);
        map.put("playerCore", playerCore);
        map.put("beforeDurationAdtype", beforeDurationAdtype);
        return map;
    }
}
