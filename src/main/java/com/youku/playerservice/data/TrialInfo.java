package com.youku.playerservice.data;

/**
 * The free trial part of a paid video.
 */
public class TrialInfo {
    public String trailType;
    public int watchTime;
    public int numberOfEpisodes;
    public String lookTenTimeDescription;
}
