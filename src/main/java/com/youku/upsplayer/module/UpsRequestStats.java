package com.youku.upsplayer.module;

/**
 * What one UPS request cost, in milliseconds.
 */
public class UpsRequestStats {
    public long ckeyCost;
    public long netCost;
    public long jsonParserCost;
}
