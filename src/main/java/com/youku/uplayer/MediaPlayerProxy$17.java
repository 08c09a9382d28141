/*
 * Logs the start and end of loading without forwarding either event; the object passed to
 * onEndLoading is appended through its string form, so null prints as "null".
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$17
    implements OnLoadingStatusListener
{
    @Override
    public void onEndLoading(Object obj)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onEndLoading-->").append(obj).toString());
    }

    @Override
    public void onStartLoading()
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", "onStartLoading-->");
    }

    MediaPlayerProxy$17(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
