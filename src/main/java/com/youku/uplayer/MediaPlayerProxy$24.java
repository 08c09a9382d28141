/*
 * Logs buffer-percentage updates as raw integers and keeps no state; unlike the Android buffering
 * hook, it notifies no outer listener.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$24
    implements OnBufferPercentUpdateListener
{
    @Override
    public void onPercentUpdate(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onPercentUpdate-->").append(i).toString());
    }

    MediaPlayerProxy$24(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
