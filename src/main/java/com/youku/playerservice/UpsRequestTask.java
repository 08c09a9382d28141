/*
 * Task that asks its SourceCallback to resolve the stored play info. It passes a
 * ProxyRequestCallback wrapping itself, so the success or failure reaches the controller.
 */
package com.youku.playerservice;

class UpsRequestTask implements Task<VideoPlayInfo> {
  final NativePlayerController controller;
  
  final SourceCallback callback;
  
  final VideoPlayInfo playInfo;
  
  UpsRequestTask(NativePlayerController controller, SourceCallback callback, VideoPlayInfo playInfo) {
    this.controller = controller;
    this.callback = callback;
    this.playInfo = playInfo;
  }

  @Override
  public void execute(TaskContext<VideoPlayInfo> context) {
      // The context is unused and finish is not called here; the outcome arrives later through the
      // proxy.
      this.callback.resolveSource(this.playInfo, new ProxyRequestCallback(this));
  }
}
