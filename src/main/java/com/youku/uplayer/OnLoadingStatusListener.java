package com.youku.uplayer;

/**
 * Start and end of a loading (buffering) period.
 */
public interface OnLoadingStatusListener {
    void onStartLoading();

    void onEndLoading(Object obj);
}
