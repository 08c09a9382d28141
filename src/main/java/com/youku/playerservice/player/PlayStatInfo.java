/*
 * Holds the owning player together with a video id and title; vid and title stay reassignable.
 */
package com.youku.playerservice.player;

class PlayStatInfo {
    
    final BaseMediaPlayer player;
    
    String vid;
    String title;
    
    public PlayStatInfo(BaseMediaPlayer player, String vid, String title) {
        this.player = player;
        this.vid = vid;
        this.title = title;
    }

}
