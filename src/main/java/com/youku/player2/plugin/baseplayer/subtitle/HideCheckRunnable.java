/*
 * Every 500 ms, clears the presenter's subtitle when playback is before presenter.currentPosition
 * or past a positive endTime, then posts itself again on the presenter's handler.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import com.youku.upsplayer.util.LogUtil;

/**
 * 检查是否应该隐藏字幕
 */
class HideCheckRunnable implements Runnable {
    final SubtitlePresenter presenter;

    HideCheckRunnable(SubtitlePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // 检查是否应该隐藏字幕
        int currentTime = presenter.playerStatus.getCurrentPosition();
        boolean toHide = false;
        // An endTime of 0 or less sets no upper bound.
        if (currentTime < presenter.currentPosition || (presenter.endTime > 0 && currentTime > presenter.endTime)) {
            toHide = true;
        }
        if (toHide) {
            LogUtil.debugWithTag("SubtitlePresenter", "hideSubtitle()");
            presenter.clearSubtitle();
        }
        // 周期性的检查字幕
        presenter.handler.postDelayed(this, 500);
    }
}
