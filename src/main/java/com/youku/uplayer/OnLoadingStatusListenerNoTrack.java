package com.youku.uplayer;

/**
 * Start and end of a loading period, for callers that keep no track of it.
 */
public interface OnLoadingStatusListenerNoTrack {
    void onStartLoading();

    void onEndLoading();
}
