/*
 * Logs info events under the shared player tag instead of the proxy tag used by the other hooks,
 * appending k, the object and the native start time.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$38
    implements OnInfoListener
{
    @Override
    public void onInfo(int i, int j, int k, Object obj, long l)
    {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, (new StringBuilder()).append("onInfo what: arg1: arg2:").append(k).append(" object:").append(obj).append(" nativeStartTime:").append(l).toString());
    }

    MediaPlayerProxy$38(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
