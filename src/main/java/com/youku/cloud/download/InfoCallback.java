/*
 * Feeds a video-info lookup result back into its owning M3u8DownloadTask. On success the task
 * either honours a pending cancel or prepares segments using the received keyword table; on
 * failure the description becomes a DownInfoException sent to the task's listener.
 */
package com.youku.cloud.download;

import com.youku.download.DownInfoException;
import com.youku.upsplayer.module.KeywordTable;
import com.youku.upsplayer.module.VideoInfo;

class InfoCallback implements DownloadCallback {
  final M3u8DownloadTask owner;
  InfoCallback(M3u8DownloadTask owner) {
      this.owner = owner;
  }

  @Override
  public void onInfoReceived(VideoInfo youkuVideoInfo, final KeywordTable tbl) {
      // A cancel that arrived during the lookup is consumed here and reset, so the next lookup
      // proceeds; it is reported as waiting.
      if(owner.cancelled) {
          owner.cancelled = false;
          owner.listener.onWaiting(owner.downInfo.getVid());
      } else {
          owner.antiTheftChainInfo = tbl;
          owner.prepareSegments(owner.downInfo.getVid(), owner.downInfo.getName(), owner.downInfo.getVideoQuality(), youkuVideoInfo);
      }
  }

  @Override
  public void onError(int status, String desc) {
      DownInfoException exception = new DownInfoException(desc);
      // 获取失败，回调给客户端
      owner.listener.onError(owner.downInfo.getVid(), status, exception);
  }
}
