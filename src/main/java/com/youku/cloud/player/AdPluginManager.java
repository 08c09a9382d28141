package com.youku.cloud.player;

import com.alibaba.fastjson.JSON;
import com.youku.cloud.module.AdInfoList;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.data.VideoStreamSelector;

/**
 * Holds the pre-roll ads of the current video (the "ad" of its play info, read again when the
 * video changes) and the seconds of ad left to play.
 */
public class AdPluginManager {
  private final PlayerController player;
  private String adJson;
  private AdInfoList adInfoList;
  private int adCount;

  public AdPluginManager(PlayerController player) {
    this.player = player;
  }

  /** null while the video has no ads. */
  public AdInfoList getAdInfoList() {
    VideoStreamSelector selector = player.getVideoInfo();
    String ad = selector != null && selector.getVideoInfo() != null ? selector.getVideoInfo().getAd() : null;
    if (ad == null ? adJson != null : !ad.equals(adJson)) {
      adJson = ad;
      adInfoList = ad == null ? null : JSON.parseObject(ad, AdInfoList.class);
    }
    return adInfoList;
  }

  public int getAdCount() {
    return adCount;
  }

  public void setAdCount(int adCount) {
    this.adCount = adCount;
  }
}
