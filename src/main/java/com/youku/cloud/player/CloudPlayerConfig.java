package com.youku.cloud.player;

/**
 * The settings of one playback that YoukuPlayer starts: its video, and whether it is a trial and
 * its quality is locked (neither, unless set).
 */
public class CloudPlayerConfig {
  private String vid;
  private boolean qualityLocked;
  private boolean trial;

  public CloudPlayerConfig(String vid) {
    this.vid = vid;
  }

  public String getVid() {
    return vid;
  }

  public boolean isQualityLocked() {
    return qualityLocked;
  }

  public boolean isTrial() {
    return trial;
  }
}
