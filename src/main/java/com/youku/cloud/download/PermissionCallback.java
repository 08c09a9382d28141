/*
 * Handles the permission lookup that comes before a download. A failure, a null result or a ban
 * each produce error -108 when a callback is set; otherwise the request continues through
 * DownloadStarter.fetchAndDownload.
 */
package com.youku.cloud.download;

import android.text.TextUtils;

import com.youku.cloud.base.DownloadRequest;
import com.youku.cloud.module.VideoPermission;
import com.youku.cloud.utils.VideoCallback;

class PermissionCallback implements VideoCallback
  {
    final DownloadCallback callback;
    final DownloadRequest request;
    final DownloadStarter starter;
    
    PermissionCallback(final DownloadStarter starter, final DownloadCallback callback,
        final DownloadRequest request) {
      this.starter = starter;
      this.callback = callback;
      this.request = request;
  
    }

    @Override
    public void onFailure() {
      if (callback != null) {
        callback.onError(-108, "custom接口失败");
      }
    }

    @Override
    public void onSuccess(final VideoPermission videoPermission) {
      if (videoPermission != null) {
        // Only a ban value of 1 blocks the download; any other value proceeds.
        if (1 == videoPermission.getBan()) {
          if (callback != null) {
            callback.onError(-108,"视频无权限下载！");// 视频无下载权限
          }
        } else {
          // A supplied password is blanked when passless is 0, so the UPS request goes out without
          // it. This changes the caller's own request object.
          if(!TextUtils.isEmpty(request.password)){
            if(videoPermission.getPassless() == 0){
              request.password = "";
            }
          }
          starter.fetchAndDownload(request, callback);
        }
      } else {
        if (callback != null) {
          callback.onError(-108, "custom接口失败");
        }
      }
    }

  }
