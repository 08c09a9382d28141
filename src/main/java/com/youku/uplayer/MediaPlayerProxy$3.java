/*
 * Logs errors from the wrapped Android player, then lets the owner's optional outer error listener
 * decide whether the proxy's state changes.
 */
package com.youku.uplayer;

import android.media.MediaPlayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$3
    implements MediaPlayer.OnErrorListener
{
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
    {
        PlayerLog.errorWithTag("MediaPlayerProxy", (new StringBuilder()).append("Bug fix: Error received in MediaPlayerProxy what=").append(what).append(" extra=").append(extra).toString());
        if(owner.mOuterErrorListener != null)
        {
            boolean errorResult = owner.mOuterErrorListener.onError(null, what, extra);
            // A false result from the outer listener means it did not handle the error, so the
            // proxy's state is set to -1.
            if(!errorResult)
                owner.mMPState = -1;
        }
        // Returning true tells MediaPlayer the error was handled, so its completion callback is
        // not invoked even without an outer listener.
        return true;
    }

    MediaPlayerProxy$3(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
