package com.youku.upsplayer.module;

/**
 * Head and tail lengths as numeric text, and the other audio languages of the video.
 */
public class Dvd {
    public String head;
    public String tail;
    public AudioLang[] audiolang;
    /** Marked points of the video (head, tail, highlights). */
    public Point[] point;
}
