/*
 * Plays one song at a time through a single MediaPlayer that play() rebuilds for each song and
 * stopPlayback() releases. The playing flag records whether sound is wanted, and prepared is set
 * by onPrepared. Before preparation, pause and resume only flip the flag, and onPrepared starts
 * playback if it is still set. onCompletion counts finished songs and either stops or plays
 * AudioPlaylist's next song, while onError releases the player.
 */
package apps.qinqinxiong.com.qqbearsong.bootstrap;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.model.AudioPlaylist;
import apps.qinqinxiong.com.qqbearsong.model.EventMessage;
import apps.qinqinxiong.com.qqbearsong.model.EventType;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * The app's one audio player, on one MediaPlayer. A song plays from its downloaded file
 * (audioDownloadDir/<nRid>.aac) when there is one, otherwise from its url. At the end of a song
 * the next one of AudioPlaylist plays, unless the play mode's song limit (2, 5 or 10) is reached.
 * Durations and positions are in seconds.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static AudioPlayer instance = null;

    private MediaPlayer mediaPlayer = null;
    /**
     * True only between onPrepared and the next stopPlayback; getDuration and getCurrentPosition
     * return 0 while it is false.
     */
    private boolean prepared = false;
    /*播放中, 或准备好后开始播放*/
    private boolean playing = false;

    private AudioPlayer() {
    }

    /**
     * The context is not kept, so any context may be passed.
     */
    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Stops the current song and starts media; null does nothing.
     */
    public void play(MediaModel media) {
        if (media == null) {
            return;
        }
        // Releases the previous player first, so at most one MediaPlayer exists and both flags
        // start cleared for the new one.
        stopPlayback();
        String file = AppConfig.audioDownloadDir + File.separator + media.nRid + ".aac";
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(FileUtils.fileExists(file) ? file : media.strUrl);
            // Set before prepareAsync so that onPrepared starts playback, unless pause runs in
            // between.
            playing = true;
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed setup releases the player and posts no start event.
            stopPlayback();
            return;
        }
        // Posted when preparation begins, before any sound plays.
        EventBus.getDefault().post(new EventMessage(EventType.E_PLAY_START, media.strName));
    }

    public void pause() {
        if (mediaPlayer != null && playing) {
            playing = false;
            if (prepared) {
                mediaPlayer.pause();
            }
        }
    }

    public void resume() {
        if (mediaPlayer != null && !playing) {
            playing = true;
            if (prepared) {
                mediaPlayer.start();
            }
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playing = false;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && playing;
    }

    public boolean isStopped() {
        return mediaPlayer == null;
    }

    public long getDuration() {
        // Milliseconds to whole seconds, e.g. 185400 ms gives 185.
        return prepared ? mediaPlayer.getDuration() / 1000 : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playing) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        EventBus.getDefault().post(new EventMessage(EventType.E_PLAY_END, "Play End"));
        // playedCount is not reset in this class; starting from 0 with E_5S, the fifth completion
        // makes it 5 and playback stops.
        AppConfig.playedCount++;
        int limit = 0;
        switch (AppConfig.audioPlayMode) {
            case E_2S: limit = 2; break;
            case E_5S: limit = 5; break;
            case E_10S: limit = 10; break;
        }
        if (limit > 0 && AppConfig.playedCount >= limit) {
            stopPlayback();
        } else {
            // A null next song leaves the finished player in place, since play returns at once.
            play(AudioPlaylist.getInstance().next());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayback();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion
        // and no next song starts.
        return true;
    }
}
