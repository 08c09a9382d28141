/*
 * Two argument-free callbacks marking the end and the start of loading.
 */
package com.youku.playerservice;

public interface LoadingCallbacks {
  void onLoadingEnd();
  
  void onLoadingStart();
}
