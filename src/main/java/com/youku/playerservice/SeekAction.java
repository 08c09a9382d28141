/*
 * Task that seeks the controller to a fixed position. A position at or past the duration ends
 * playback instead: the start position becomes the duration, and then either the post-video ad
 * plays or completion runs. Otherwise it stores the start position, sets the seeking flag,
 * re-prepares in states 9, 10 or 11, tells listeners and issues the seek.
 */
package com.youku.playerservice;

import com.youku.player.util.PlayerLog;
import com.youku.uplayer.LogTag;

class SeekAction implements Task<Integer> {

    final NativePlayerController controller;
    final int position;

    SeekAction(NativePlayerController controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public void execute(TaskContext<Integer> context) {
        if (controller.getVideoInfo() == null) {
            PlayerLog.error(LogTag.TAG_PLAYER, "videoInfo is null!");
            return;
        }
        // With a duration of 60000, position 60000 takes this branch, while 59999 seeks normally.
        if (position >= controller.getVideoInfo().getDurationMs()) {
            controller.getVideoInfo().setStartPosition(controller.getVideoInfo().getDurationMs());
            // At quality 9 the post-video ad is never played, and completion runs instead.
            if (controller.getVideoInfo().hasAfterVideo() && controller.videoStreamSelector.getCurrentQuality() != 9) {// 续播
                controller.mediaPlayer.playPostAD();
            } else {
                controller.onCompletion(null);
            }
            return;
        }

        // The position is stored before any re-prepare below.
        controller.getVideoInfo().setStartPosition(position);

        controller.isSeeking = true;
        // 这三种状态下,需要重新播再调seek
        if (controller.currentState == 9 || controller.currentState == 10 || controller.currentState == 11) {
            controller.prepare();
        }
        // Listeners hear of the seek before it is issued.
        controller.onSeekStart();
        controller.mediaPlayer.seekTo(position);
    }
}
