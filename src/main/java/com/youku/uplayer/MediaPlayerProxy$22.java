/*
 * Logs network speed updates, labelling the integer as kb/s in the message; nothing is stored or
 * passed on to the owning proxy.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$22
    implements OnNetworkSpeedListener
{
    @Override
    public void onSpeedUpdate(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onSpeedUpdate-->").append(i).append("kb/s").toString());
    }

    MediaPlayerProxy$22(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
