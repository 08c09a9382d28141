/*
 * Task that switches the media player to a new stream. It asks the player's URL provider for a URL
 * built from the controller's current stream selector, then requests the switch with that URL; the
 * task context is not used.
 */
package com.youku.playerservice;

import com.youku.player.util.PlayerLog;
import com.youku.uplayer.LogTag;

class DataSourceSwitchAction implements Task<Integer> {

    final NativePlayerController controller;

    DataSourceSwitchAction(NativePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void execute(TaskContext<Integer> context) {
        PlayerLog.debug(LogTag.TAG_PLAYER, "switchDataSource");
        final String url = controller.mediaPlayer.getUrlProvider().resolveUrl(controller.videoStreamSelector);
        controller.mediaPlayer.requestSwitchDataSource(url);
    }

}
