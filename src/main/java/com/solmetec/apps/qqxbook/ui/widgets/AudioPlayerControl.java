/*
 * A bottom audio bar that shows and controls the shared AudioPlayer singleton. onFinishInflate
 * inflates its layout into this view, finds the child views and wires up the buttons and the seek
 * bar, whose range is 0 to 100 percent of the track. Outside code pushes state in through
 * refreshTrackInfo (title and play/pause icon) and updateProgress (bar position and time text).
 * userSeeking is true while the user drags, and it stops updateProgress from moving the bar under
 * the finger. The timer and playlist buttons open dialogs at the bottom of the screen, as wide as
 * the screen.
 */
package com.solmetec.apps.qqxbook.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetec.apps.qqbearsong.R;
import com.solmetec.apps.qqxbook.App;
import com.solmetec.apps.qqxbook.player.AudioPlayer;
import com.solmetec.apps.qqxbook.utils.DisplayUtils;
import com.solmetec.apps.qqxbook.utils.TimeUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;
import java.util.Timer;

public class AudioPlayerControl extends LinearLayout {
    private static String TAG = "AudioPlayerControl";
    private TextView titleView;
    private TextView timeView;
    private SeekBar progressBar;
    private ImageButton nextButton;
    private ImageButton pauseButton;
    private ImageButton timerButton;
    private ImageButton playlistButton;
    
    /**
     * True from the start of a drag until the finger lifts. updateProgress reads it before it
     * moves the bar.
     */
    private boolean userSeeking = false;

    private Timer timer = null;

    /**
     * This is the only constructor, so the view is meant to be inflated from XML. Its children are
     * created later, in onFinishInflate.
     */
    public AudioPlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this view as the root attaches the layout's views as children. The
        // findViewById calls and bindClickListeners below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.audio_play_control,this);
        this.progressBar = findViewById(R.id.progress_audio_play);
        this.titleView = findViewById(R.id.tv_apc_title);
        this.timeView = findViewById(R.id.tv_apc_time);
        this.playlistButton = findViewById(R.id.btn_audio_play_list);
        this.pauseButton = findViewById(R.id.btn_audio_play_pause);
        this.nextButton = findViewById(R.id.btn_audio_play_next);
        this.timerButton = findViewById(R.id.btn_audio_play_timmer);
        bindClickListeners();
        pauseButton.setImageResource(R.mipmap.pause);
        progressBar.setProgress(0);
        progressBar.setPadding(0,0,0,0);
        progressBar.setThumbOffset(0);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // i is a percentage, so the elapsed value is duration times i over 100. For
                // example, a duration of 240 and i of 25 give formatTime(60) + "|" +
                // formatTime(240). The paused branch first checks that there is a current track.
                if(AudioPlayer.getInstance(null).isPlaying()){
                    int duration = AudioPlayer.getInstance(null).getCurrentTrack().getDuration();
                    String str_time = TimeUtils.formatTime((int)(duration * i / 100.0 )) + "|" + TimeUtils.formatTime(duration);
                    timeView.setText(str_time);
                }else{
                    if(AudioPlayer.getInstance(null).getCurrentTrack() != null){
                        int duration = AudioPlayer.getInstance(null).getCurrentTrack().getDuration();
                        String str_time = TimeUtils.formatTime((int)(duration * i / 100.0)) + "|" + TimeUtils.formatTime(duration);
                        timeView.setText(str_time);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                if(AudioPlayer.getInstance(null).isPlaying()){
                    // The 0–100 progress value is passed to seekTo as it is.
                    AudioPlayer.getInstance(null).seekTo(seekBar.getProgress());
                }else{
                    if(AudioPlayer.getInstance(null).getCurrentTrack() != null){
                        // When paused with a track loaded, playback starts before the seek. With
                        // no track at all, the bar snaps back to 0.
                        AudioPlayer.getInstance(null).play();
                        AudioPlayer.getInstance(null).seekTo(seekBar.getProgress());
                    }else{
                        seekBar.setProgress(0);
                    }
                }
            }
        });
        userSeeking = false;
    }

    //绑定点击事件
    private void bindClickListeners(){
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs first and isPlaying is read after it, so the icon follows the
                // new state: playing shows the play image and paused shows the pause image.
                // refreshTrackInfo and updateProgress use the same mapping.
                AudioPlayer.getInstance(null).togglePlayPause();//暂停或播放
                 if(AudioPlayer.getInstance(null).isPlaying()){
                     ((ImageButton)v).setImageResource(R.mipmap.play);
                 }else{
                     ((ImageButton)v).setImageResource(R.mipmap.pause);
                 }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer.getInstance(null).playNext();
            }
        });

        //定时器
        Context context = getContext();
        this.timerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"play audio timmer btn click");
                TimerDialog timmer = new TimerDialog(context);

                Window window = timmer.getWindow();
                window.setGravity(Gravity.BOTTOM);//对话框显示在底部
                window.setWindowAnimations(R.style.QQXDialogAnimation);//添加动画

                WindowManager.LayoutParams lp = timmer.getWindow().getAttributes();//获取对话框当前的参数值
                // The dialog width is the screen width, and the height is fixed at 880, a pixel
                // value for WindowManager.LayoutParams.
                lp.width = DisplayUtils.getScreenWidth(App.getContext());
                lp.height = 880;//高度
                lp.dimAmount = 0.5f;
                timmer.getWindow().setAttributes(lp);//重新设置

                timmer.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                timmer.show();
            }
        });

        //播放列表
        this.playlistButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"play list btn click");
                List<Track> playlist = AudioPlayer.getInstance(null).getPlaylist();
                // A null or empty playlist shows a centred toast instead of opening the dialog.
                if(playlist == null || playlist.size() == 0){
                    Toast toast = Toast.makeText(App.getContext(), "还没有播放喜欢的声音奥~", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                PlaylistDialog dialog = new PlaylistDialog(context);

                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);//对话框显示在底部
                window.setWindowAnimations(R.style.QQXDialogAnimation);//添加动画

                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();//获取对话框当前的参数值
                lp.width = DisplayUtils.getScreenWidth(App.getContext());
                // The height is 60 percent of the screen height, so a 2000-pixel screen gives a
                // 1200-pixel dialog.
                lp.height = (int)( 0.6 * DisplayUtils.getScreenHeight(App.getContext()));//高度

                lp.dimAmount = 0.5f;
                dialog.getWindow().setAttributes(lp);//重新设置
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.show();
            }
        });
    }

    //刷新Title
    public void refreshTrackInfo(){
        Track media = AudioPlayer.getInstance(null).getCurrentTrack();
        // When no track is loaded, a fixed title is shown instead.
        titleView.setText((media  != null ? media.getTrackTitle() : "小兔童谣"));
        // The new title can change the text width, so the view is laid out again and redrawn.
        titleView.requestLayout();
        titleView.invalidate();


        if( AudioPlayer.getInstance(null).isPlaying() ){
            pauseButton.setImageResource(R.mipmap.play);
        }else{
            pauseButton.setImageResource(R.mipmap.pause);
        }
    }

    //更新播放进度
    public void updateProgress(int current, int duration){
        // During a drag only the bar position is left alone. The icon and the time text below are
        // still refreshed.
        if(!userSeeking){
            if(duration != 0){
                // Dividing by a float keeps the fraction until the final cast. For example,
                // current 45000 and duration 180000 give (int)(4500000 / 180000.0) = 25.
                progressBar.setProgress((int)(current * 100 / (float)duration));
            }else{
                progressBar.setProgress(0);
            }
        }
        if(AudioPlayer.getInstance(null).isPlaying()){
            pauseButton.setImageResource(R.mipmap.play);
        }else{
            pauseButton.setImageResource(R.mipmap.pause);
        }
        // Both values are divided by 1000 before formatting, so they are treated as milliseconds:
        // 45000 is formatted as 45.
        String str_time = TimeUtils.formatTime((int)(current/1000.0)) + "|" + TimeUtils.formatTime((int)(duration/1000.0));
        this.timeView.setText(str_time);
    }
}
