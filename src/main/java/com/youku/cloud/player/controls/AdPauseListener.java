package com.youku.cloud.player.controls;

import com.youku.cloud.base.OpenCallback;

/**
 * Callback for opening the pause ad's landing page.
 */
class AdPauseListener implements OpenCallback {

    final AdPauseView owner;

    AdPauseListener(AdPauseView adView) {
        owner = adView;
    }

    /**
     * A failed open is ignored. Only a successful one is passed on to the controller.
     */
    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
        owner.adController.onAdClicked();
    }

}
