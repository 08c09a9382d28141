/*
 * Click handler that asks the owning ad view's controller to switch between full-screen and normal
 * mode.
 */
package com.youku.cloud.player.controls;

import android.view.View;

/**
 * Click listener that toggles full screen mode.
 */
class AdViewClickListener implements View.OnClickListener {
    final AdPreView owner;

    AdViewClickListener(AdPreView playerView) {
        owner = playerView;
    }

    @Override
    public void onClick(View v) {
        owner.controller.toggleFullScreen();
    }
}
