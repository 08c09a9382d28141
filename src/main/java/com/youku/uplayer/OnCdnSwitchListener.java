package com.youku.uplayer;

/**
 * The player switched to another CDN.
 */
public interface OnCdnSwitchListener {
    void onCdnSwitch();
}
