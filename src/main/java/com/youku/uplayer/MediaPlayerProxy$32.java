/*
 * Logs hardware decode and playback errors; the decode error goes to the debug log while the
 * playback error is logged at error level, and neither is forwarded.
 */
package com.youku.uplayer;

import com.youku.player.util.PlayerLog;

class MediaPlayerProxy$32
    implements OnHwDecodeErrorListener
{
    @Override
    public void OnHwDecodeError()
    {
        PlayerLog.debugWithTag("MediaPlayerProxy", "OnHwDecodeError-->");
    }

    @Override
    public void onHwPlayError()
    {
        PlayerLog.errorWithTag("MediaPlayerProxy", "onHwPlayError-->");
    }

    MediaPlayerProxy$32(MediaPlayerProxy mediaplayerproxy)
    {
        owner = mediaplayerproxy;
    }

    final MediaPlayerProxy owner;
}
