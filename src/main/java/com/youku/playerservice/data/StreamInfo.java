package com.youku.playerservice.data;

import java.util.List;

/**
 * One bit stream of a video: quality, codec, language, size and its segments.
 */
public class StreamInfo {
    private String logo;
    private String label;
    private int qualityType;
    private String streamType;
    private String mediaType;
    private boolean h265;
    private long durationMs;
    private long size;
    private int width;
    private int height;
    private String m3u8Url;
    private String audioLang;
    private String subtitleLang;
    private int protocolType;
    private List<StreamSegment> segments;

    public StreamInfo(String logo, String label, int qualityType, String streamType, String mediaType, boolean h265, long durationMs, long size) {
        this.logo = logo;
        this.label = label;
        this.qualityType = qualityType;
        this.streamType = streamType;
        this.mediaType = mediaType;
        this.h265 = h265;
        this.durationMs = durationMs;
        this.size = size;
    }

    public int getQualityType() {
        return qualityType;
    }

    public int getQuality() {
        return qualityType;
    }

    /**
     * The variant of the video this stream belongs to, its audio language: streams of the same
     * variant differ only in quality.
     */
    public String getName() {
        return audioLang;
    }

    public String getLanguage() {
        return audioLang;
    }

    public boolean isAvailable() {
        return segments != null && !segments.isEmpty();
    }

    /** The longest segment, in whole seconds, rounded up: the playlist's target duration. */
    public long getTargetDuration() {
        long longest = 0;
        for (int i = 0; segments != null && i < segments.size(); i++) {
            longest = Math.max(longest, segments.get(i).getDurationMs());
        }
        return (longest + 999) / 1000;
    }

    public boolean isH265() {
        return h265;
    }

    /**
     * Streaming protocol of this stream: 0, 1 or 2 (VideoStreamSelector.getStreamProtocol maps
     * them to 101, 103 and 102).
     */
    public int getProtocolType() {
        return protocolType;
    }

    public String getAudioLang() {
        return audioLang;
    }

    public void setAudioLang(String audioLang) {
        this.audioLang = audioLang;
    }

    public void setSubtitleLang(String subtitleLang) {
        this.subtitleLang = subtitleLang;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public List<StreamSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<StreamSegment> segments) {
        this.segments = segments;
    }

    private String drmType;

    /** The container of the stream (UPS media_type). */
    public String getFormat() {
        return mediaType;
    }

    public int getSize() {
        return (int) size;
    }

    public String getDrmType() {
        return drmType;
    }

    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }
}
