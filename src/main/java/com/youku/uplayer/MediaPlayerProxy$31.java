/*
 * Logs both timeout-related callbacks, the quality-change notice and the timeout itself, with
 * fixed messages; neither triggers any action on the owning proxy.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$31
    implements OnTimeoutListener
{
    @Override
    public void onNotifyChangeVideoQuality()
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", "onNotifyChangeVideoQuality--> ");
    }

    @Override
    public void onTimeOut()
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", "onTimeOut-->");
    }

    MediaPlayerProxy$31(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
