/*
 * Callback that receives a video's new width and height when its size changes.
 */
package com.youku.playerservice.player;

public interface VideoSizeListener {
    
    public void onVideoSizeChanged(int width, int height);

}
