/*
 * Logs CDN switch notifications; the callback carries no data, so the message is constant and
 * nothing else happens.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$28
    implements OnCdnSwitchListener
{
    @Override
    public void onCdnSwitch()
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", "onCdnSwitch--> ");
    }

    MediaPlayerProxy$28(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
