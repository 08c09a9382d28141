package com.youku.uplayer;

/**
 * Start and end of a mid-roll ad, and the start of its loading.
 */
public interface OnMidADPlayListener {
    boolean onStartPlayMidAD(int index);

    boolean onEndPlayMidAD(int index);

    void onLoadingMidADStart();
}
