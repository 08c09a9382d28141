package com.youku.uplayer;

import android.media.MediaPlayer;

/**
 * Network errors with a payload, and loading starts that carry an object.
 */
public interface OnNetworkErrorListener {
    void onError(MediaPlayer mp, int what, int extra, int msg, Object obj);

    void onStartLoading(Object obj);
}
