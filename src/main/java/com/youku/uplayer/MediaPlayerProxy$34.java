/*
 * Logs 302 redirect delays separately for ads and for the video, appending each raw integer after
 * a distinct prefix; the owning proxy is not touched.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$34
    implements OnHttp302DelayListener
{
    @Override
    public void onAd302Delay(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onAd302Delay-->").append(i).toString());
    }

    @Override
    public void onVideo302Delay(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onVideo302Delay-->").append(i).toString());
    }

    MediaPlayerProxy$34(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
