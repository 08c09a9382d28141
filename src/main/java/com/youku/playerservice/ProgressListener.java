/*
 * Single callback reporting current and total playback time plus the cached percentage.
 */
package com.youku.playerservice;

public interface ProgressListener {
  void onProgressUpdate(int currentSec, int totalSec, int cachePercent);
}
