package com.youku.playerservice.statistics;

/**
 * Decoder kind; the reports send its ordinal ("decodingType").
 */
public enum DecodingType {
    SOFTWARE, HARDWARE
}
