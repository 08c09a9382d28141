package com.youku.playerservice;

import android.media.MediaPlayer;

import java.util.Iterator;

/**
 * Task that passes a three-argument MediaPlayer error to every PlayerListener2 in
 * playEventListeners. The boolean each listener returns is discarded.
 */
class ErrorNotifier implements Task<PlaybackEvent> {
  final NativePlayerController controller;
  
  final MediaPlayer player;
  
  final int what;
  
  final int arg1;
  
  ErrorNotifier(NativePlayerController controller, MediaPlayer player, int what, int arg1) {
    this.controller = controller;
    this.player = player;
    this.what = what;
    this.arg1 = arg1;
  }
  
  @Override
  public void execute(TaskContext<PlaybackEvent> context) {
    for (Iterator<PlayerListener2> iterator = this.controller.playEventListeners.iterator(); iterator.hasNext(); ) {
      PlayerListener2 listener = iterator.next();
      listener.onError(this.player, this.what, this.arg1);
    } 
  }
}
