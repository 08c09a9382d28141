package com.youku.upsplayer.module;

/**
 * One audio language of a video: its code and the vid that carries it.
 */
public class AudioLang {
    public String vid;
    public String langcode;
    public String lang;
}
