package com.youku.upsplayer.module;

/**
 * Server hints for stream choice: stream_mode 1-5 picks a quality when none is asked for.
 */
public class Controller {
    public String is_phone_stream;
    public int stream_mode;
}
