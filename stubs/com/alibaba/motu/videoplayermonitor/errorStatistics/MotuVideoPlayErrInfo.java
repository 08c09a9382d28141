// Motu video-player monitor stand-in: the dimensions of one play error.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;

import java.util.HashMap;
import java.util.Map;

public class MotuVideoPlayErrInfo {
    public String playWay;
    public String videoFormat;
    public MotuMediaType mediaType;
    public boolean isSuccess;
    public String errorMsg;
    public String errorCode;
    public String cdnIP;
    public Map<String, String> extInfoData;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (extInfoData != null) {
            map.putAll(extInfoData);
        }
        map.put("playWay", playWay);
        map.put("videoFormat", videoFormat);
        map.put("mediaType", mediaType == null ? null : String.valueOf(mediaType.getValue()));
        map.put("isSuccess", String.valueOf(isSuccess));
        map.put("errorMsg", errorMsg);
        map.put("errorCode", errorCode);
        map.put("cdnIP", cdnIP);
        return map;
    }
}
