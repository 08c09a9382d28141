/*
 * Reacts to system audio focus changes by driving the plugin's player controller and its
 * pausedByFocus flag.
 */
package com.youku.player2.plugin.baseplayer;

import android.media.AudioManager;

class AudioFocusChangeHandler implements AudioManager.OnAudioFocusChangeListener {

    final BasePlayerPlugin plugin;

    AudioFocusChangeHandler(BasePlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Playback restarts only when the pause came from a transient loss and nothing has
                // resumed it since. The flag is cleared first, so a repeated gain does nothing.
                if (plugin.pausedByFocus && !plugin.playerController.isPlaying()) {
                    plugin.pausedByFocus = false;
                    plugin.playerController.start();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Pause playback
                if (plugin.playerController.isPlaying()) {
                    // The flag is set before pausing, so a later gain can tell this pause from one
                    // made by the user.
                    plugin.pausedByFocus = true;
                    plugin.pauseNoAd();
                    plugin.requestResume();
                    plugin.playerController.pausePlayback();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss: give up audio focus
                if (plugin.playerController.isPlaying()) {
                    plugin.pauseNoAd();
                }
                // Focus is abandoned even when not playing. abandonAudioFocus also drops the
                // helper, so requestAudioFocus can ask again later.
                plugin.abandonAudioFocus();
                break;
            default:
                break;
        }
    }

}
