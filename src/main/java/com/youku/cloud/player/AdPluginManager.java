package com.youku.cloud.player;

import com.youku.cloud.module.AdInfoList;

/**
 * Holds the pre-roll ads of the current video and the seconds of ad left to play.
 */
public class AdPluginManager {
  private AdInfoList adInfoList;
  private int adCount;

  public AdInfoList getAdInfoList() {
    return adInfoList;
  }

  public void setAdInfoList(AdInfoList adInfoList) {
    this.adInfoList = adInfoList;
  }

  public int getAdCount() {
    return adCount;
  }

  public void setAdCount(int adCount) {
    this.adCount = adCount;
  }
}
