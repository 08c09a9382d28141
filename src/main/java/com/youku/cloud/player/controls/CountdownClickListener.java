/*
 * Click handler that hands every click on its view to requestServiceInfo of the AdPreView it was
 * built with.
 */
package com.youku.cloud.player.controls;

import android.view.View;

class CountdownClickListener implements View.OnClickListener {

  final AdPreView adPreView;

  CountdownClickListener(AdPreView adPreView) {
    this.adPreView = adPreView;
  }

  @Override
  public void onClick(View v) {
    adPreView.requestServiceInfo();
  }
}
