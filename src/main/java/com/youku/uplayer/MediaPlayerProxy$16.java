/*
 * Logs current-position updates reported to the owning proxy without forwarding them; only the
 * first integer appears in the message, while the second is not used.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$16
    implements OnCurrentPositionUpdateListener
{
    @Override
    public void onCurrentPositionUpdate(int i, int j)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onCurrentPositionUpdate-->").append(i).toString());
    }

    MediaPlayerProxy$16(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
