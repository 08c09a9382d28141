package com.youku.uplayer;

/**
 * One subtitle event handed to OnSubtitleListener; the engine issue fills in its content.
 */
public class AssSubtitle {
}
