package com.youku.upsplayer.module;

/**
 * A marked point of a video in the UPS answer (dvd.point): where it is, of what kind, its title and
 * description, its audio language and the clip it cuts to.
 */
public class Point {
    public double start;
    public String ctype;
    public String title;
    public String desc;
    public String al = "default";
    public String cut_vid;
}
