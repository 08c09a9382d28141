/*
 * Logs the real-video-completion callback and does nothing else with it; the owning proxy is held
 * but not consulted here.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$19
    implements OnRealVideoCompletionListener
{
    @Override
    public void onRealVideoCompletion()
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", "OnRealVideoCompletionListener -->");
    }

    MediaPlayerProxy$19(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
