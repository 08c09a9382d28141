package com.youku.cloud.player.controls;

import android.view.View;

/**
 * Click listener that hands the ad click to the pre-roll ad view.
 */
class FullScreenToggleListener implements View.OnClickListener {
    final AdPreView owner;

    FullScreenToggleListener(AdPreView playerView) {
        owner = playerView;
    }

    /**
     * Passes the click to the owner's loadAdImage. No screen mode change happens here.
     */
    @Override
    public void onClick(View v) {
        owner.loadAdImage();
    }
}
