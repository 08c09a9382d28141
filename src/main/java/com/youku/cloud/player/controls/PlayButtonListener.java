/*
 * Click handler that passes the tap to the owning top view's controller through onBackClicked.
 */
package com.youku.cloud.player.controls;

import android.view.View;

/**
 * Click listener of the back button.
 */
class PlayButtonListener implements View.OnClickListener {
    final FullPlayerTopView owner;

    PlayButtonListener(FullPlayerTopView playerView) {
        owner = playerView;
    }

    @Override
    public void onClick(View v) {
        owner.controller.onBackClicked();
    }
}
