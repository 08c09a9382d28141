// Motu video-player monitor stand-in: the measures of one ad-play error.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import java.util.HashMap;
import java.util.Map;

public class MotuAdPlayErrStatisticsInfo {
    public double adCount;
    public double adFailCount;
    public double adFailExposure;

    public Map<String, Double> toMap() {
        Map<String, Double> map = new HashMap<>();
        map.put("adCount", adCount);
        map.put("adFailCount", adFailCount);
        map.put("adFailExposure", adFailExposure);
        return map;
    }
}
