/*
 * Forwards Android buffering progress to the owning proxy's optional outer buffering listener
 * after logging each percentage.
 */
package com.youku.uplayer;

import android.media.MediaPlayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$1
    implements MediaPlayer.OnBufferingUpdateListener
{
    @Override
    public void onBufferingUpdate(MediaPlayer mediaplayer, int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onBufferingUpdate, ").append(i).append("% bufferred.").toString());
        // The outer listener receives null in place of the MediaPlayer, so it can only rely on the
        // percentage.
        if(owner.mOuterBufferingUpdateListener != null)
            owner.mOuterBufferingUpdateListener.onBufferingUpdate(null, i);
    }

    MediaPlayerProxy$1(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
