/*
 * Logs the real-video-start callback only; no state on the owning proxy changes and no other
 * listener is notified.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$26
    implements OnRealVideoStartListener
{
    @Override
    public void onRealVideoStart()
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", "onRealVideoStart-->");
    }

    MediaPlayerProxy$26(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
