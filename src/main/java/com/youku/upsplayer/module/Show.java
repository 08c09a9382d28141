package com.youku.upsplayer.module;

/**
 * The show (series or album) a video belongs to.
 */
public class Show {
    public String encodeid;
    public String title;
    public String[] showkind;
    public String show_thumburl;
    public String show_vthumburl_big_jpg;
    public int stage;
    public boolean exclusive;
    public String copyright;
    public String video_pay;
    public String youku_register_num;
    public String license_num;
}
