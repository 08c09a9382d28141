/*
 * Bottom playback bar that inflates audio_player_control into itself in onFinishInflate and then
 * wires its buttons, so it must come from XML inflation before any other method touches its
 * subviews. The play/pause, next and mode buttons drive the shared AudioPlayer and AudioPlaylist
 * singletons, while the playlist and timer buttons open bottom dialogs sized to the screen.
 * refreshPlayerState copies player and playlist state into the title, time, progress bar and
 * icons. setTimerRunning(true) posts that refresh to the UI thread once a second until
 * setTimerRunning(false) cancels it. Starting or resuming playback also resets
 * AppConfig.playedCount and turns auto-save on or off from the configured sleep option.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.audio;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.bootstrap.AudioPlayer;
import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.model.AudioMode;
import apps.qinqinxiong.com.qqbearsong.model.AudioPlaylist;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.utils.ScreenUtils;

import com.solmetec.apps.qqbearsong.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerControl extends LinearLayout
{
    private static String LOG_TAG = AudioPlayerControl.class.getSimpleName();

    private ProgressBar progressBar;
    private ImageButton playListButton;
    private TextView titleView;
    private TextView timeView;
    private ImageButton modeButton;
    private ImageButton playPauseButton;
    private ImageButton nextButton;
    private ImageButton timerButton;

    /**
     * 播放器状态刷新定时器
     */
    private Timer timer = null;

    public AudioPlayerControl(Context context) {
        this(context, null);
    }

    public AudioPlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swaps each button's icon to a highlighted variant on ACTION_DOWN and back on ACTION_UP. Each
     * listener returns false, so the event is not consumed and the click handlers from
     * bindClickHandlers still run.
     */
    private void bindTouchFeedback() {
        playListButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageButton btn = (ImageButton) v;
                    btn.setImageResource(R.mipmap.playlist_high);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    ImageButton btn = (ImageButton) v;
                    btn.setImageResource(R.mipmap.playlist);
                }

                return false;
            }
        });

        playPauseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Which icon pair is used depends on whether the player is playing at touch time:
                // playing uses the play icons, otherwise the pause icons. This matches the icon
                // refreshPlayerState sets for each state.
                if(AudioPlayer.getInstance(getContext()).isPlaying()) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        ImageButton btn = (ImageButton) v;
                        btn.setImageResource(R.mipmap.play_high);
                    } else if(event.getAction() == MotionEvent.ACTION_UP) {
                        ImageButton btn = (ImageButton) v;
                        btn.setImageResource(R.mipmap.play);
                    }
                } else {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        ImageButton btn = (ImageButton) v;
                        btn.setImageResource(R.mipmap.pause_high);
                    } else if(event.getAction() == MotionEvent.ACTION_UP) {
                        ImageButton btn = (ImageButton) v;
                        btn.setImageResource(R.mipmap.pause);
                    }
                }

                return false;
            }
        });

        nextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageButton btn = (ImageButton) v;
                    btn.setImageResource(R.mipmap.next_high);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    ImageButton btn = (ImageButton) v;
                    btn.setImageResource(R.mipmap.next);
                }

                return false;
            }
        });

        timerButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageButton btn = (ImageButton) v;
                    btn.setImageResource(R.mipmap.time_high);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    ImageButton btn = (ImageButton) v;
                    btn.setImageResource(R.mipmap.time);
                }

                return false;
            }
        });
    }

    /**
     * The dialogs are built from the view's own context, captured once here, while player and
     * toast calls use the application instance.
     */
    private void bindClickHandlers() {
        final Context context = getContext();
        playListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, "play list btn click");

                // Opens the playlist dialog at the bottom of the screen, full width and 60% of the
                // screen height, with the content behind dimmed to half. For example, a
                // 1920-pixel-high screen gives a 1152-pixel dialog.
                PlaylistDialog dialog = new PlaylistDialog(context);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.QQXDialogAnimation);

                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = ScreenUtils.getScreenWidth(App.getAppInstance());
                lp.height = (int)(ScreenUtils.getScreenHeight(App.getAppInstance()) * 0.6);
                lp.dimAmount = 0.5f;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                dialog.show();
            }
        });

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, "play btn click!");

                // The button has three outcomes. A stopped player plays the playlist's current
                // item, a playing one pauses, and any other state resumes. Play and resume both
                // reset playedCount to 0 and reapply the sleep-timer setting, while pause changes
                // neither.
                if(AudioPlayer.getInstance(App.getAppInstance()).isStopped()) {
                    AppConfig.playedCount = 0;
                    AudioPlayer.getInstance(App.getAppInstance()).play(AudioPlaylist.getInstance().getCurrent());
                    ((ImageButton)v).setImageResource(R.mipmap.play);

                    applySleepTimerSettings();
                } else if(AudioPlayer.getInstance(App.getAppInstance()).isPlaying()) {
                    AudioPlayer.getInstance(App.getAppInstance()).pause();
                    ((ImageButton)v).setImageResource(R.mipmap.pause);
                } else {
                    AppConfig.playedCount = 0;
                    AudioPlayer.getInstance(App.getAppInstance()).resume();
                    ((ImageButton)v).setImageResource(R.mipmap.play);

                    applySleepTimerSettings();
                }
            }
        });

        modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton btn = (ImageButton) v;

                // Toggles between SEQUENCE and SINGLE, changing the icon, the playlist mode and
                // the toast together. Any other mode value matches no case and leaves everything
                // unchanged.
                AudioMode currentAudioMode = AudioPlaylist.getInstance().getMode();
                switch(currentAudioMode) {
                case SEQUENCE:
                    btn.setImageResource(R.mipmap.single);
                    AudioPlaylist.getInstance().setMode(AudioMode.SINGLE);
                    Toast.makeText(App.getAppInstance(), "单曲循环模式", Toast.LENGTH_SHORT).show();
                    break;

                case SINGLE:
                    btn.setImageResource(R.mipmap.ring);
                    AudioPlaylist.getInstance().setMode(AudioMode.SEQUENCE);
                    Toast.makeText(App.getAppInstance(), "顺序播放模式", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, "next btn click");

                // Playback is stopped before the index moves, and the index advances by exactly
                // one. If the playlist has no item at the new index, getCurrent gives null and
                // nothing plays.
                AudioPlayer.getInstance(App.getAppInstance()).stopPlayback();

                int currentIdx = AudioPlaylist.getInstance().getIndex();
                AudioPlaylist.getInstance().setIndex(currentIdx+1);
                MediaModel nextSong = AudioPlaylist.getInstance().getCurrent();
                if(null != nextSong) {
                    AudioPlayer.getInstance(App.getAppInstance()).play(nextSong);
                }
            }
        });

        timerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, "play audio timmer btn click");

                AudioTimerDialog dialog = new AudioTimerDialog(context);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.QQXDialogAnimation);

                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = ScreenUtils.getScreenWidth(App.getAppInstance());
                // Same bottom-dialog setup as the playlist dialog, but 35% of the screen height;
                // for example, 1920 pixels gives 672.
                lp.height = (int)(ScreenUtils.getScreenHeight(App.getAppInstance()) * 0.35);
                lp.dimAmount = 0.5f;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                dialog.show();
            }
        });
    }

    /**
     * Auto-save is switched on only for the E_10M, E_20M and E_40M play modes. Every other value
     * switches it off, so starting playback always leaves it in a defined state.
     */
    private void applySleepTimerSettings() {
        switch(AppConfig.audioPlayMode) {
        case E_10M:
        case E_20M:
        case E_40M:
            App.setAutoSaveEnabled(true);
            break;
        default:
            App.setAutoSaveEnabled(false);
            break;
        }
    }

    /**
     * Polled by the one-second timer. Only while playing does it update the title, time and
     * progress; the mode icon is updated in every case.
     */
    public void refreshPlayerState()
    {
        String title = null;

        if(AudioPlayer.getInstance(getContext()).isPlaying()) {
            MediaModel current = AudioPlaylist.getInstance().getCurrent();

            // Falls back to a fixed title when the playlist has no current item.
            title = null == current ? "亲亲熊儿歌" : current.getStrName();
            titleView.setText(title);
            titleView.requestLayout();
            titleView.invalidate();

            playPauseButton.setImageResource(R.mipmap.play);

            long totalDuration = AudioPlayer.getInstance(getContext()).getDuration();
            long currentPosition = AudioPlayer.getInstance(getContext()).getCurrentPosition();
            // The progress is a whole percent, currentPosition*100/duration, truncated. For
            // example, position 30 and duration 120 give 3000/120 = 25. A zero duration shows 0
            // instead of dividing.
            if(0 != totalDuration) {
                long currentPro = currentPosition * 100;
                int progress = (int)(currentPro / (float)totalDuration);
                progressBar.setProgress(progress);
            } else {
                progressBar.setProgress(0);
            }

            DecimalFormat df = new DecimalFormat("00");
            // Treats both values as seconds and formats them as two-digit minutes:seconds. For
            // example, 125 becomes 02:05 and 3599 becomes 59:59. Minutes above 99 print with more
            // digits.
            String currentTime = df.format(currentPosition/60) + ":" + df.format(currentPosition%60);
            String totalTime = df.format(totalDuration/60) + ":" + df.format(totalDuration%60);
            title = currentTime + " | " + totalTime;

            timeView.setText(title);
        } else {
            // When not playing, only the button icon changes; the title, time and progress keep
            // the last values shown.
            playPauseButton.setImageResource(R.mipmap.pause);
        }

        AudioMode mode = AudioPlaylist.getInstance().getMode();
        switch(mode) {
        case SEQUENCE:
            modeButton.setImageResource(R.mipmap.ring);
            break;
        case SINGLE:
            modeButton.setImageResource(R.mipmap.single);
            break;
        }
    }

    /**
     * Safe to call repeatedly. Starting while a timer already exists does nothing, and stopping
     * with no timer does nothing. The task runs on the timer's own thread and casts the context to
     * Activity to post the refresh to the UI thread, so this view's context must be an Activity.
     */
    public void setTimerRunning(boolean running) {
        if(running) {
            if(timer == null) {
                Log.i("AudioPlayerControl", "apc create");
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity)getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("AudioPlayerControl", "apc update");
                                refreshPlayerState();
                            }
                        });
                    }
                }, 0, 1000);
            }
        } else if(timer != null) {
            Log.i("AudioPlayerControl", "apc cancel");
            // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
            // the next start creates a fresh one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The order matters: the layout is inflated into this view first, then the subviews are looked
     * up, then the listeners are bound. Last, the initial not-playing state is set: pause icon and
     * zero progress.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.audio_player_control, this);

        // get sub views
        progressBar = (ProgressBar)this.findViewById(R.id.progress_audio_play);
        playListButton = (ImageButton)this.findViewById(R.id.btn_audio_play_list);
        titleView = (TextView)this.findViewById(R.id.tv_apc_title);
        timeView = (TextView)this.findViewById(R.id.tv_apc_time);
        modeButton = (ImageButton)this.findViewById(R.id.btn_audio_play_mode);
        playPauseButton = (ImageButton)this.findViewById(R.id.btn_audio_play_pause);
        nextButton = (ImageButton)this.findViewById(R.id.btn_audio_play_next);
        timerButton = (ImageButton)this.findViewById(R.id.btn_audio_play_timmer);

        // bind touch feedback
        bindTouchFeedback();

        // bind click handlers
        bindClickHandlers();

        // state
        playPauseButton.setImageResource(R.mipmap.pause);
        progressBar.setProgress(0);
    }
}
