/*
 * Logs the current video index on each update, appending the integer after a trailing space; the
 * index is neither stored nor forwarded to the owner.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$27
    implements OnVideoCurrentIndexUpdateListener
{
    @Override
    public void onVideoCurrentIndexUpdate(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onVideoCurrentIndexUpdate--> ").append(i).toString());
    }

    MediaPlayerProxy$27(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
