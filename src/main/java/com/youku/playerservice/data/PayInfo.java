package com.youku.playerservice.data;

import java.util.List;

/**
 * Pay state of a video, from the UPS pay, fee, show, user and trial nodes.
 */
public class PayInfo {
    public String play;
    public String oriprice;
    public String duration;
    public List<String> payType;
    public String showid;
    public String showname;
    public String paid;
    public String vip;
    public TrialInfo trail;
}
