// Motu video-player monitor stand-in: the dimensions of one play.
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import java.util.Map;

public class MotuMediaInfo extends MotuMediaBase {
    public MotuMediaType mediaType;
    public MotuVideoCode videoCode;
    public String videoFormat;
    public String playType;
    public String playWay;
    public String playerCore;
    public String beforeDurationAdtype;

    public Map<String, String> toMap() {
        Map<String, String> map = toBaseMap();
        map.put("mediaType", mediaType == null ? null : String.valueOf(mediaType.getValue()));
        map.put("videoCode", videoCode == null ? null : videoCode.name());
        map.put("videoFormat", videoFormat);
        map.put("playType", playType);
        map.put("playWay", playWay);
        map.put("playerCore", playerCore);
        map.put("beforeDurationAdtype", beforeDurationAdtype);
        return map;
    }
}
