/*
 * Stores one error's player, three codes and payload in final fields so the task can run later
 * than the error itself. execute walks the controller's statsListeners in iteration order and
 * gives each listener the same five values. It neither reads the context nor calls finish on it.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import java.util.Iterator;

/**
 * Task that delivers a five-argument error to each StatsListener in the controller's
 * statsListeners.
 */
class ErrorWithPayloadNotifier implements Task<PlaybackEvent> {
  final NativePlayerController controller;
  
  final MediaPlayer player;
  
  final int what;
  
  final int arg1;
  
  final int arg2;
  
  final Object payload;
  
  ErrorWithPayloadNotifier(NativePlayerController controller, MediaPlayer player, int what, int arg1, int arg2, Object payload) {
    this.controller = controller;
    this.player = player;
    this.what = what;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.payload = payload;
  }
  
  @Override
  public void execute(TaskContext<PlaybackEvent> context) {
    for (Iterator<StatsListener> iterator = this.controller.statsListeners.iterator(); iterator.hasNext(); ) {
      StatsListener listener = iterator.next();
      // An exception thrown by one listener ends the loop, so listeners after it are not called
      // for this error.
      listener.onError(this.player, this.what, this.arg1, this.arg2, this.payload);
    } 
  }
}
