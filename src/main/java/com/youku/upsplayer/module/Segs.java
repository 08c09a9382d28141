package com.youku.upsplayer.module;

/**
 * One segment of a stream: size in bytes, durations in milliseconds.
 */
public class Segs {
    public String fileid;
    public long size;
    public int total_milliseconds_video;
    public int total_milliseconds_audio;
    public String cdn_url;
    public String rtmp_url;
    public String ad;
    public String[] cdn_backup;
}
