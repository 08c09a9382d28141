package com.youku.cloud.module;

import java.util.List;

/**
 * The pre-roll ads of a video, in play order.
 */
public class AdInfoList {
    public List<AdInfo> VAL;
}
