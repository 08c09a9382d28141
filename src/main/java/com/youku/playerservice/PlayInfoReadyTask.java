/*
 * Task that logs a debug line, records the prepareAndStartPlayVideo step in the play-flow trace,
 * and then calls the controller's prepare. It ignores the context.
 */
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
    PlayFlowTrace.step("prepareAndStartPlayVideo");
    this.controller.prepare();
  }
}
