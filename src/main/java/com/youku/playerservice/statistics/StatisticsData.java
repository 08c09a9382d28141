package com.youku.playerservice.statistics;

/**
 * Statistics that travel with a play request.
 */
public class StatisticsData {
}
