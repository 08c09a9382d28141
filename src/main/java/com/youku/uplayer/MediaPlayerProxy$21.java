/*
 * Logs each count update delivered through OnADCountListener by appending the raw integer; the
 * value is not stored or forwarded to the owning proxy.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$21
    implements OnADCountListener
{
    @Override
    public void onCountUpdate(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onCountUpdate-->").append(i).toString());
    }

    MediaPlayerProxy$21(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
