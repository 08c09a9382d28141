package com.youku.cloud.player.controls;

import com.youku.cloud.base.OpenCallback;

/**
 * Resumes playback whether or not the ad link could be opened.
 */
class AdCompletionListener implements OpenCallback {

    final AdPreView owner;

    AdCompletionListener(AdPreView adView) {
        owner = adView;
    }

    /**
     * Both outcomes call play(), so playback resumes even when the link could not be opened.
     */
    @Override
    public void onFailure() {
        owner.controller.getPlayerContext().getPlayerCallback().start();
    }

    @Override
    public void onSuccess() {
        owner.controller.getPlayerContext().getPlayerCallback().start();
    }
}
