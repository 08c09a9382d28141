package com.youku.uplayer;

/**
 * Start and end of a post-roll ad, by ad index.
 */
public interface OnPostADPlayListener {
    boolean onStartPlayPostAD(int index);

    boolean onEndPlayPostAD(int index);
}
