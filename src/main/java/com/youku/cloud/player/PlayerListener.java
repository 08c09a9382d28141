package com.youku.cloud.player;

/**
 * Callbacks of YoukuPlayer to its host. Every method does nothing unless overridden. They are
 * called on the main thread.
 */
public abstract class PlayerListener {

  /**
   * The player's own back button was pressed.
   */
  public void onBackButtonPressed() {
  }

  /**
   * The video played to its end.
   */
  public void onComplete() {
  }

  public void onControlVisibilityChange(boolean visible) {
  }

  /**
   * @param fullScreen true in full screen (landscape or vertical), false in the small screen
   */
  public void onScreenModeChanged(boolean fullScreen) {
  }
}
