package com.youku.cloud.player;

import com.ut.mini.UTAppCallback;

/**
 * The callback object PlayerApplication hands to UT analytics, tied to that PlayerApplication.
 */
public class UtAppCallback implements UTAppCallback {
  private PlayerApplication playerApplication;

  public UtAppCallback(PlayerApplication playerApplication) {
    this.playerApplication = playerApplication;
  }
}
