package com.youku.uplayer;

/**
 * HTTP redirect delays of the video and of ads.
 */
public interface OnHttp302DelayListener {
    void onVideo302Delay(int delay);

    void onAd302Delay(int delay);
}
