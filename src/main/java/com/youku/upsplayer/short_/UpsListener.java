package com.youku.upsplayer.short_;

/**
 * The connection options of one UPS request; timeouts in milliseconds.
 */
public class UpsListener {
    public int connectTimeout;
    public int readTimeout;
    public String userAgent;
    /** Sent as the Cookie header when set. */
    public String cookie;
    public String guid;
}
