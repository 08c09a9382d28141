package com.youku.playerservice.data;

/**
 * What a UPS stream_type name means: quality code (format), label and codec.
 */
public class StreamTypeInfo {
    public String streamType;
    public String label;
    public int format;
    public boolean h265;

    public StreamTypeInfo(String streamType, String label, int format, boolean h265) {
        this.streamType = streamType;
        this.label = label;
        this.format = format;
        this.h265 = h265;
    }
}
