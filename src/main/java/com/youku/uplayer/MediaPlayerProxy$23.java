/*
 * Implements the per-minute network callbacks as log-only hooks, so none of them changes the
 * owning proxy's state.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$23
    implements OnNetworkSpeedPerMinute
{
    @Override
    public void onNetWorkIncome(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onNetWorkIncome-->").append(i).toString());
    }

    @Override
    public void onNetWorkSpeed(Object obj)
    {
        // Unlike the two integer callbacks, the speed value here is an Object, so the log shows
        // whatever its string form is, or "null".
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onNetWorkSpeed-->").append(obj).toString());
    }

    @Override
    public void onSpeedUpdate(int i)
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", (new StringBuilder()).append("onSpeedUpdate-->").append(i).toString());
    }

    MediaPlayerProxy$23(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
