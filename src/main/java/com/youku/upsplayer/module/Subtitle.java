/*
 * One subtitle track of a video: its file URL and its language.
 */
package com.youku.upsplayer.module;

public class Subtitle {
    public String url;
    public String subtitle_lang;
}
