package com.youku.upsplayer.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.upsplayer.module.VideoInfo;

/**
 * Turns a UPS answer body into its VideoInfo: the object under "data".
 */
public class DefaultParser {
    public VideoInfo parse(String body) {
        JSONObject data = JSON.parseObject(body).getJSONObject("data");
        return data == null ? null : data.toJavaObject(VideoInfo.class);
    }
}
