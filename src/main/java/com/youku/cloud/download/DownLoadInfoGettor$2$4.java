/*
 * Runnable that reports error -100 with a fixed message to the outer coordinator.
 */
package com.youku.cloud.download;

class DownLoadInfoGettor$2$4 implements Runnable
{
  final VideoInfoCallback outer;

  DownLoadInfoGettor$2$4(VideoInfoCallback outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    this.outer.coordinator.onError(-100, "连接失败");
  }
}
