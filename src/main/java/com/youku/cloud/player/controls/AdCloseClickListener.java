/*
 * Click handler for the pause-ad close button: it hides the owning view's root and asks the view's
 * controller to clear the ad.
 */
package com.youku.cloud.player.controls;

import android.view.View;

/**
 * Listener closing a displayed Ad
 */
class AdCloseClickListener implements View.OnClickListener {

    final AdPauseView owner;

    AdCloseClickListener(AdPauseView adView) {
        owner = adView;
    }

    @Override
    public void onClick(View v) {
        owner.hideAd();
    }
}
