/*
 * Task that starts playback according to the controller's state. State 9 becomes 6 with a
 * play-start notice, and states 2, 10 and 11 become 4 with a preparing notice; both paths then
 * call start on the media player. Any other state is only logged as an error.
 */
package com.youku.playerservice;

import com.youku.player.util.PlayerLog;
import com.youku.uplayer.LogTag;

class StartAction implements Task<Void> {

    final NativePlayerController controller;

    StartAction(NativePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void execute(TaskContext<Void> context) {
        PlayerLog.debug(LogTag.TAG_PLAYER, "start");
        PlayFlowTrace.step("start");
        if (controller.currentState == 9) {
            // Both current and last state are set before the notice and the start call.
            controller.currentState = 6;
            controller.lastState = 6;
            controller.onPlayStart();
            controller.mediaPlayer.start();
        } else if (controller.currentState == 2 || controller.currentState == 10 || controller.currentState == 11) {
            controller.currentState = 4;
            controller.lastState = 4;
            controller.onPreparing();
            controller.mediaPlayer.start();
        } else {
            PlayerLog.error(LogTag.TAG_PLAYER, "start in wrong state, mCurrentState=" + controller.currentState + " mLastState=" + controller.lastState);
        }
    }
}
