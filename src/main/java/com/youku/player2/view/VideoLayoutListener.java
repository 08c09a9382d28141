/*
 * Passes layout size changes of the video view on to its player, keeping the last reported size in
 * the container's fields.
 */
package com.youku.player2.view;

import android.view.View;

import com.youku.playerservice.PlayerController;

class VideoLayoutListener implements View.OnLayoutChangeListener {

    final VideoContainerView container;
    final PlayerController player;

    VideoLayoutListener(VideoContainerView container, PlayerController player) {
        this.container = container;
        this.player = player;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int _l, int _t, int _r, int _b) {
        final int newWidth = r - l;
        final int newHeight = b - t;

        // Only real changes are passed on. For example, moving from (0,0,1080,608) to
        // (100,0,1180,608) keeps 1080x608, so the player is not called again.
        if (container.videoWidth != newWidth || container.videoHeight != newHeight) {
            this.player.changeVideoSize(newWidth, newHeight);
            container.videoWidth = newWidth;
            container.videoHeight = newHeight;
        }
    }
}
