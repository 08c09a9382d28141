/*
 * Click handler that hands every click on its view to loadAdImage of the AdPauseView it was built
 * with.
 */
package com.youku.cloud.player.controls;

import android.view.View;

class AdPauseClickListener implements View.OnClickListener {

  final AdPauseView pauseView;

  AdPauseClickListener(AdPauseView pauseView) {
    this.pauseView = pauseView;
  }

  @Override
  public void onClick(View v) {
    pauseView.loadAdImage();
  }
}
