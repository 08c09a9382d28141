package com.youku.cloud.utils;

/**
 * A time mark in milliseconds, set from currentTime() when a request starts.
 */
public class TimeSync {
    public static long offset;

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
