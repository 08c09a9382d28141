package com.youku.playerservice.statistics;

/**
 * The play session the statistics belong to: reset at each new play request.
 */
public class PlayStatistics {
    /** When the current play request started, ms. */
    public static long sessionStart;

    public static void reset() {
        sessionStart = System.currentTimeMillis();
    }
}
