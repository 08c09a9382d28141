/*
 * Relays task state events to the owner's listener and keeps the owner's retryEnabled flag in
 * step. onStop clears the flag, and every other event except pending, progress and segment
 * progress sets it. Expiry is turned into error -14, and segment progress feeds reportClb instead
 * of the listener.
 */
package com.youku.cloud.download;

import com.youku.download.DownInfoException;
import com.youku.download.TaskStateListener;

class TaskListener implements TaskStateListener{
  final M3u8DownloadTask owner;

  TaskListener(M3u8DownloadTask owner) {
      this.owner = owner;
  }

  @Override
  public void onPending(String vid) {
      // do nothing
  }

  @Override
  public void onPrepared(String vid) {
      this.owner.retryEnabled = true;
      owner.listener.onPrepared(vid);
  }

  @Override
  public void onProgress(String vid, double completedSegs, double pertentage) {
      owner.listener.onProgress(vid, completedSegs,pertentage);
  }

  @Override
  public void onWaiting(String vid) {
      owner.retryEnabled = true;
      owner.listener.onWaiting(vid);
  }

  @Override
  public void onError(String vid, int error, Exception exception) {
      owner.retryEnabled = true;
      owner.listener.onError(vid, error, exception);
  }

  @Override
  public void onStop(String vid) {
      owner.retryEnabled = false;
      owner.listener.onStop(vid);
  }

  @Override
  public void onFinish(String vid) {
      owner.retryEnabled = true;
      owner.listener.onFinish(vid);
  }

  @Override
  public void onExpired(String vid) {
      owner.retryEnabled = true;
      // Expiry reaches listeners as an ordinary onError with code -14, so they get no separate
      // expiry call.
      DownInfoException exception = new DownInfoException("下载地址过期，请重试");
      owner.listener.onError(vid, -14, exception);
  }

  @Override
  public void onSegmentProgress(String vid, int segmentIndex, int totalSegmentCount, long read) {
      // The flag is 1 only for the final segment: with 5 segments, index 4 gives 1 and index 3
      // gives 0. The bytes read are reported along with it.
      boolean lastSegment = segmentIndex == totalSegmentCount - 1;
      owner.reportClb(lastSegment ? 1: 0, read);
  }
}
