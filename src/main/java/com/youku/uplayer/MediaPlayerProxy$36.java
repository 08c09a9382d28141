/*
 * Logs the dropped-frame figure reported on each callback; the count is neither accumulated here
 * nor handed to the owning proxy.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$36
    implements OnDropVideoFramesListener
{
    @Override
    public void onDropVideoFrames(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onDropVideoFrames-->").append(i).toString());
    }

    MediaPlayerProxy$36(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
