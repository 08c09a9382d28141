package com.youku.upsplayer.module;

/**
 * The error UPS answers instead of streams: a code and a note for the user.
 */
public class PlayError {
    public int code;
    public String note;
}
