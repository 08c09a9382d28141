package com.youku.upsplayer.module;

/**
 * Present when the video must be paid for.
 */
public class Pay {
    public String can_play;
    public double price;
    public int duration;
}
