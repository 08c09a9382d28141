/*
 * Adapts the uplayer's no-track loading listener to the controller: each start or end of loading
 * goes straight to the matching controller method, and the class keeps no state of its own.
 */
package com.youku.playerservice;

import com.youku.uplayer.OnLoadingStatusListenerNoTrack;

class LoadingStatusForwarder implements OnLoadingStatusListenerNoTrack {
  final NativePlayerController controller;
  
  LoadingStatusForwarder(NativePlayerController controller) {
    this.controller = controller;
  }
  
  @Override
  public void onEndLoading() {
    controller.onNoTrackEndLoading();
  }
  
  @Override
  public void onStartLoading() {
    controller.onNoTrackStartLoading();
  }
}
