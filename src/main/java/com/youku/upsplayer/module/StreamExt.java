package com.youku.upsplayer.module;

/**
 * DRM data of a stream.
 */
public class StreamExt {
    public String copyright_key;
    public String chinaDrmExtInf;
    public int skipCnt;
}
