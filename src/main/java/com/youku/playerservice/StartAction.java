package com.youku.playerservice;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.util.TraceUtil;
import com.youku.uplayer.LogTag;

class StartAction implements Task<Void> {

    final NativePlayerController controller;

    StartAction(NativePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void execute(TaskContext<Void> context) {
        PlayerLog.debug(LogTag.TAG_PLAYER, "start");
        TraceUtil.trace("start");
        // State 9 moves to 6 and reports play start; states 2, 10 and 11 move to 4 and report
        // preparing. Any other state only logs and does not start.
        if (controller.currentState == 9) {
            controller.currentState = 6;
            controller.targetState = 6;
            controller.onPlayStart();
            controller.playerController.startPlayback();
        } else if (controller.currentState == 2 || controller.currentState == 10 || controller.currentState == 11) {
            controller.currentState = 4;
            controller.targetState = 4;
            controller.onPreparing();
            controller.playerController.startPlayback();
        } else {
            PlayerLog.error(LogTag.TAG_PLAYER, "start in wrong state, mCurrentState=" + controller.currentState + " mTargetState=" + controller.targetState);
        }
    }
}
