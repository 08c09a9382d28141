package com.youku.uplayer;

/**
 * Start and end of a pre-roll ad, by ad index.
 */
public interface OnADPlayListener {
    boolean onStartPlayAD(int index);

    boolean onEndPlayAD(int index);
}
