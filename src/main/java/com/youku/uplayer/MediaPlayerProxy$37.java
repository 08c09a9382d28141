/*
 * Logs each CPU usage figure as a raw integer with no unit; nothing is stored and no outer
 * listener is called.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$37
    implements OnCpuUsageListener
{
    @Override
    public void onCpuUsage(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onCpuUsage-->").append(i).toString());
    }

    MediaPlayerProxy$37(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
