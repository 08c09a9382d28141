package com.youku.uplayer;

/**
 * One subtitle event handed to OnSubtitleListener: the header of a track (its styles) or one of its
 * dialogue lines.
 */
public class AssSubtitle {
    public int trackIndex;
    /** The name of the style of the event. */
    public String styleType;
    public String text;
    /** How long it shows, in ms. */
    public long duration;
    /** The event carries the track's styles rather than text. */
    public boolean isHeader;
    public AssStyle[] style;

    /** A style of an ASS subtitle track; colours as "&HAABBGGRR". */
    public static class AssStyle {
        public String name;
        public String primaryColor;
        public String backColor;
        public String font;
    }
}
