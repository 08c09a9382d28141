/*
 * Task run when playback ends. It logs and traces the completion step, stops the controller, and
 * then passes the MediaPlayer it was built with to every play-event listener's onCompletion.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.youku.player.util.PlayerLog;
import com.youku.uplayer.LogTag;

class CompletionAction implements Task<Void> {

    final NativePlayerController controller;
    final MediaPlayer player;

    CompletionAction(NativePlayerController controller, MediaPlayer player) {
        this.controller = controller;
        this.player = player;
    }

    @Override
    public void execute(TaskContext<Void> context) {
        PlayerLog.debug(LogTag.TAG_PLAYER, "onCompletion");
        PlayFlowTrace.step("onCompletion");

        // The stop call finishes before any listener is told of completion.
        controller.stop();
        for (PlayerListener2 playerEvent : controller.playEventListeners) {
            playerEvent.onCompletion(player);
        }
    }
}
