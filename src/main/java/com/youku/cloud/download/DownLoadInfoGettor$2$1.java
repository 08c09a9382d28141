/*
 * Runnable that forwards a video-info failure to the outer coordinator as error -100, using the
 * note from the info's error object.
 */
package com.youku.cloud.download;

import com.youku.upsplayer.module.VideoInfo;

class DownLoadInfoGettor$2$1 implements Runnable
{
  final VideoInfoCallback outer;
  final VideoInfo videoInfo;

  DownLoadInfoGettor$2$1(VideoInfoCallback outer, VideoInfo videoInfo)
  {
    this.outer = outer;
    this.videoInfo = videoInfo;
  }

  @Override
  public void run()
  {
    this.outer.coordinator.onError(-100, this.videoInfo.getError().note);
  }
}
