package com.youku.player2.plugin.orientation;

/**
 * fullScreenMode is true only for landscape full screen. Vertical full screen reports false.
 */
public interface ScreenModeListener {
    /**
     * listener notified of screen mode change
     *
     * @param fullScreenMode returns true if screen is in full screen mode
     *                       or false
     */
    void onScreenModeChanged(boolean fullScreenMode);
}
