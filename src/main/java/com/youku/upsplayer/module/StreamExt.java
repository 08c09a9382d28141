package com.youku.upsplayer.module;

/**
 * DRM data of a stream.
 */
public class StreamExt {
    public String copyright_key;
    public String chinaDrmExtInf;
    public int skipCnt;
    /** The container, e.g. "mp4". */
    public String type;
    /** Non-zero when the stream is also offered as one file. */
    public int one_seg_flag;
}
