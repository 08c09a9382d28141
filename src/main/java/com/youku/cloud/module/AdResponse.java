package com.youku.cloud.module;

import java.util.List;

/**
 * The ad server's answer to a pause-ad request (fastjson bean).
 */
public class AdResponse {
    public List<AdInfo> VAL;
}
