package com.youku.upsplayer.module;

/**
 * One encoding of the video; durations are in milliseconds, size in bytes.
 */
public class Stream {
    public String stream_type;
    public String media_type;
    public String logo;
    public String audio_lang;
    public String subtitle_lang;
    public int width;
    public int height;
    public long size;
    public int milliseconds_video;
    public int milliseconds_audio;
    public String m3u8_url;
    public String drm_type;
    public String encryptR_server;
    public StreamExt stream_ext;
    public Segs[] segs;
}
