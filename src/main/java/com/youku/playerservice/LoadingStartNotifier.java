package com.youku.playerservice;

import java.util.Iterator;

/**
 * Task that calls onLoadingStart on every PlayerListener2 in the controller's
 * playEventListeners, in iteration order.
 */
class LoadingStartNotifier implements Task<Void> {
  final NativePlayerController controller;
  
  LoadingStartNotifier(NativePlayerController controller) {
    this.controller = controller;
  }
  
  @Override
  public void execute(TaskContext<Void> context) {
    for (Iterator<PlayerListener2> iterator = this.controller.playEventListeners.iterator(); iterator.hasNext(); ) {
      PlayerListener2 listener = iterator.next();
      listener.onLoadingStart();
    } 
  }
}
