package com.youku.cloud.player.controls;

import com.youku.cloud.module.AdInfo;

/**
 * What the pause-ad view asks of its plugin: the ad to open, and the ad's shown, clicked,
 * closed and hidden reports.
 */
public interface AdPauseController {

    AdInfo getCurrentAd();

    void showPendingAd();

    void onAdClicked();

    void dismissAd();

    void clearAd();
}
