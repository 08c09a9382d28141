/*
 * Click listener for the ad overlay's back button that forwards each click to the controller's
 * back event.
 */
package com.youku.cloud.player.controls;

import android.view.View;

class AdBackClickListener implements View.OnClickListener {

    final AdPreView outerView;

    AdBackClickListener(AdPreView view) {
        outerView = view;
    }

    @Override
    public void onClick(View view) {
        outerView.controller.postBackEvent();
    }

}
