/*
 * Starts a download in two steps. ConfigLoader first checks permission, and its PermissionCallback
 * then calls fetchAndDownload, which requests playback info from UPS and hands the result to a
 * VideoInfoCallback.
 */
package com.youku.cloud.download;

import com.youku.cloud.base.ConfigLoader;
import com.youku.cloud.base.DownloadRequest;
import com.youku.cloud.base.UpsRequests;

public class DownloadStarter
{
  public void requestDownload(final DownloadRequest request, DownloadCallback callback)
  {
    new ConfigLoader().load(request.vid, new PermissionCallback(this, callback,request));
  }

  final void fetchAndDownload(DownloadRequest request, DownloadCallback callback)
  {
	UpsRequests.requestUps(request.vid, request.password, new VideoInfoCallback(this, callback));
  }
}
