package com.youku.cloud.player.controls;

import android.view.View;

/**
 * Click listener that asks the loading plugin to resync playback.
 */
class AdVisibilityListener implements View.OnClickListener {

    final NoPlayingView owner;

    AdVisibilityListener(NoPlayingView sbView) {
        owner = sbView;
    }

    /**
     * The owner's controller must be set before clicks arrive.
     */
    @Override
    public void onClick(View v) {
        owner.plugin.syncPlayState();
    }
}
