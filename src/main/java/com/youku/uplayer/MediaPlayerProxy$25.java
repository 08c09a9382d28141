/*
 * Logs the initial-state callback; the integer argument is left out of the message, so every call
 * logs the same text.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$25
    implements OnIsInitialListener
{
    @Override
    public void onIsInitial(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", "onIsInitial-->");
    }

    MediaPlayerProxy$25(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
