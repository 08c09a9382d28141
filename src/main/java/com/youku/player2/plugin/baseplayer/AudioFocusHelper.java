/*
 * Wraps AudioManager focus calls for the music stream with full gain, tied to one listener given
 * at construction.
 */
package com.youku.player2.plugin.baseplayer;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {

    protected AudioManager.OnAudioFocusChangeListener focusListener = null;

    public AudioFocusHelper(AudioManager.OnAudioFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    public void requestAudioFocus2(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonAudioFocus2(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // AudioManager removes the request made by this same listener, so the helper that
        // requested focus must be the one that abandons it.
        am.abandonAudioFocus(focusListener);
    }
}
