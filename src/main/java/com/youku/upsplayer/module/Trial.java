package com.youku.upsplayer.module;

/**
 * The free part of a paid video; time and episodes are numeric text.
 */
public class Trial {
    public int look_ten_type;
    public String type;
    public String time;
    public String episodes;
    public String trial_str;
}
