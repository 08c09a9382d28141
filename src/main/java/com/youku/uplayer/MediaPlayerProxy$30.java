/*
 * Logs real-IP updates for the video as two integers separated by two spaces; the values only
 * reach the log and are not kept on the owner.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$30
    implements OnVideoRealIpUpdateListener
{
    @Override
    public void onVideoRealIpUpdate(int i, int j)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onVideoRealIpUpdate--> ").append(i).append("  ").append(j).toString());
    }

    MediaPlayerProxy$30(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
