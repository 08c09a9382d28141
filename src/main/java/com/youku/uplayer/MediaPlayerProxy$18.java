/*
 * Logs loading start and end for the listener variant whose end callback takes no argument;
 * neither event changes the owning proxy or reaches another listener.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$18
    implements OnLoadingStatusListenerNoTrack
{
    @Override
    public void onEndLoading()
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", "onEndLoading-->");
    }

    @Override
    public void onStartLoading()
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", "onStartLoading-->");
    }

    MediaPlayerProxy$18(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
