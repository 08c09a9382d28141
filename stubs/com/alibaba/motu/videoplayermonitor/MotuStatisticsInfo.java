// Motu video-player monitor stand-in: the measures of one play.
package com.alibaba.motu.videoplayermonitor;

import java.util.HashMap;
import java.util.Map;

public class MotuStatisticsInfo {
    public double avgVideoBitrate;
    public double bufferLatency;
    public double videoFirstFrameDuration;
    public double impairmentDuration;
    public double impairmentFrequency;
    public double videoPlayDuration;
    public double videoFrameRate;
    public double duration;
    public double cdnUrlReqDuration;
    public Map<String, Double> extStatisticsData;

    public Map<String, Double> toMap() {
        Map<String, Double> map = new HashMap<>();
        if (extStatisticsData != null) {
            map.putAll(extStatisticsData);
        }
        map.put("avgVideoBitrate", avgVideoBitrate);
        map.put("bufferLatency", bufferLatency);
        map.put("videoFirstFrameDuration", videoFirstFrameDuration);
        map.put("impairmentDuration", impairmentDuration);
        map.put("impairmentFrequency", impairmentFrequency);
        map.put("videoPlayDuration", videoPlayDuration);
        map.put("videoFrameRate", videoFrameRate);
        map.put("duration", duration);
        map.put("cdnUrlReqDuration", cdnUrlReqDuration);
        return map;
    }
}
