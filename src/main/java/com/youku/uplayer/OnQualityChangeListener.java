package com.youku.uplayer;

/**
 * Outcome of a smooth quality switch.
 */
public interface OnQualityChangeListener {
    void onQualityChangeSuccess();

    void onQualitySmoothChangeFail();
}
