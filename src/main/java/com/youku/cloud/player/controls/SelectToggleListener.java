/*
 * Click handler for the ad view's audio button: it flips the selected state and passes the new
 * state to setAutoResume, so after a tap selected always equals the auto-resume flag.
 */
package com.youku.cloud.player.controls;

import android.view.View;

/**
 * Listener for selection toggle button click
 */
class SelectToggleListener implements View.OnClickListener {
    final AdPreView owner;

    SelectToggleListener(AdPreView playerView) {
        owner = playerView;
    }

    @Override
    public void onClick(View v) {
        boolean isSelected = owner.audioVolBtn.isSelected();
        owner.controller.setAutoResume(!isSelected);
        owner.audioVolBtn.setSelected(!isSelected);
    }
}
