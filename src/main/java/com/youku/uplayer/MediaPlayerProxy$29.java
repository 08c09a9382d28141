/*
 * Logs video index updates with both integers separated by two spaces, so the pair reads on one
 * log line; no state is kept.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$29
    implements OnVideoIndexUpdateListener
{
    @Override
    public void onVideoIndexUpdate(int i, int j)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onVideoIndexUpdate--> ").append(i).append("  ").append(j).toString());
    }

    MediaPlayerProxy$29(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
