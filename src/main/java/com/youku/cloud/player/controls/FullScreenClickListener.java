/*
 * Click handler put on the control bar's full-screen button while it is visible; it switches the
 * screen mode through the bar's plugin.
 */
package com.youku.cloud.player.controls;

import android.view.View;

/**
 * Listener for FullScreen button click
 */
class FullScreenClickListener implements View.OnClickListener {
    final ControlBarView owner;

    FullScreenClickListener(ControlBarView playerView) {
        owner = playerView;
    }

    @Override
    public void onClick(View v) {
        owner.controller.toggleScreenMode();
    }
}
