/*
 * Logs connection delays reported for ads and for the main video, each as a raw integer after its
 * own prefix so the two sources stay apart in the log. No value is stored.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$33
    implements OnConnectDelayListener
{
    @Override
    public void onAdConnectDelay(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onAdConnectDelay-->").append(i).toString());
    }

    @Override
    public void onVideoConnectDelay(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onVideoConnectDelay-->").append(i).toString());
    }

    MediaPlayerProxy$33(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
