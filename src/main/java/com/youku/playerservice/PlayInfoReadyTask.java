package com.youku.playerservice;

import com.youku.player.util.PlayerLog;
import com.youku.uplayer.LogTag;

class PlayInfoReadyTask implements Task<Void> {
  final NativePlayerController controller;
  
  PlayInfoReadyTask(NativePlayerController controller) {
    this.controller = controller;
  }
  
  @Override
  public void execute(TaskContext<Void> context) {
    PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "播放信息获取成功+2");
    // onVideoInfoReady may be null; the trace and frameRateCallbacks still run either way.
    if (this.controller.onVideoInfoReady != null)
      this.controller.onVideoInfoReady.onReady();
    PlayFlowTrace.trace("prepareAndStartPlayVideo");
    this.controller.frameRateCallbacks();
  }
}
