/*
 * Runnable that passes a successful lookup to the coordinator: the video info plus the keyword
 * table taken from the connection result. Both values are captured at construction and read only
 * when run.
 */
package com.youku.cloud.download;

import com.youku.upsplayer.network.UpsResult;
import com.youku.upsplayer.module.VideoInfo;

class DownLoadInfoGettor$2$3 implements Runnable
{
  final VideoInfoCallback outer;
  final VideoInfo videoInfo;
  final UpsResult connectStat;

  DownLoadInfoGettor$2$3(VideoInfoCallback outer, VideoInfo videoInfo, UpsResult connectStat)
  {
    this.outer = outer;
    this.videoInfo = videoInfo;
    this.connectStat = connectStat;
  }

  @Override
  public void run()
  {
    this.outer.coordinator.onInfoReceived(this.videoInfo, this.connectStat.keywordTable);
  }
}
