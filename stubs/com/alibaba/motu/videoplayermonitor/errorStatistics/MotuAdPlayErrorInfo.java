// Motu video-player monitor stand-in: the dimensions of one ad-play error.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import java.util.HashMap;
import java.util.Map;

public class MotuAdPlayErrorInfo {
    public String isVip;
    public String adErrorType;
    public String adErrorCode;
    public String isOnline;
    public String adPhase;
    public String adType;
    public String isReqAd;
    public Map<String, String> extInfoData;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (extInfoData != null) {
            map.putAll(extInfoData);
        }
        map.put("isVip", isVip);
        map.put("adErrorType", adErrorType);
        map.put("adErrorCode", adErrorCode);
        map.put("isOnline", isOnline);
        map.put("adPhase", adPhase);
        map.put("adType", adType);
        map.put("isReqAd", isReqAd);
        return map;
    }
}
