// Motu video-player monitor stand-in: the kind of media a record is about.
package com.alibaba.motu.videoplayermonitor.model;

public enum MotuMediaType {
    VOD, LIVE;

    /** The value a record carries: 0 for on demand, 1 for live. */
    public int getValue() {
        return ordinal();
    }
}
