package com.youku.uplayer;

/**
 * The player's network cache. The player built on android.media.MediaPlayer reads its segments
 * straight from the network, so the cache holds nothing: it is one shared instance.
 */
public class NetCacheSource {
    private static final NetCacheSource instance = new NetCacheSource();

    public static NetCacheSource getInstance() {
        return instance;
    }
}
