package com.youku.uplayer;

/**
 * A subtitle to show.
 */
public interface OnSubtitleListener {
    void onSubtitleUpdate(AssSubtitle subtitle);
}
