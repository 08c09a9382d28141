package com.youku.cloud.player.controls;

import com.youku.cloud.base.AdTracker;
import com.youku.cloud.base.OpenCallback;
import com.youku.cloud.module.AdInfo;

/**
 * Callback for opening an ad's landing page; reports the ad's CUM tracking on success
 * and resumes playback either way.
 */
class AdConfirmListener implements OpenCallback {

    final AdPreView owner;
    final AdInfo adInfo;

    AdConfirmListener(AdPreView adView, AdInfo mAdInfo) {
        owner = adView;
        adInfo = mAdInfo;
    }

    @Override
    public void onFailure() {
        owner.controller.getPlayerContext().getPlayerCallback().start();
    }

    /**
     * CUM is reported before play(). If adInfo is null this throws before playback resumes.
     */
    @Override
    public void onSuccess() {
        AdTracker.reportCumulative(adInfo.CUM);
        owner.controller.getPlayerContext().getPlayerCallback().start();
    }

}
