/*
 * Lazily inflated bottom control bar with a seek bar, current and total time labels, a play/pause
 * button and a full-screen button. It works in milliseconds towards ControlBarPlugin but counts in
 * whole seconds on the seek bar, dividing by 1000 on the way in and multiplying by 1000 on the way
 * out. All update methods do nothing until the layout is inflated. User drags are sent to the
 * plugin as preview, start and stop seek calls.
 */
package com.youku.cloud.player.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.cloud.player.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class ControlBarView extends LazyInflatedView implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    ControlBarPlugin controller;

    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView playButton;
    private ImageView fullScreenButton;

    public ControlBarView(Context context, ILMLayerManager<ViewGroup> layerManager,
                          String layerId) {
        super(context, layerManager, layerId, R.layout.ycloud_layout_player_ready);
    }

    /**
     * Truncates to whole seconds and pads each part to two digits, e.g. 125500 ms gives 125 s, so
     * m=2 and s=5, which prints "02:05". Minutes are not folded into hours: 3725000 ms prints
     * "62:05".
     */
    public static String formatTime(long duration) {
        long totalSeconds = duration / 1000;
        StringBuffer sb = new StringBuffer();
        long m = totalSeconds / 60;
        long s = totalSeconds - m * 60;
        if (m < 10)
            sb.append("0");
        sb.append(m).append(":");

        if (s < 10)
            sb.append("0");
        sb.append(s);
        return sb.toString();
    }

    /**
     * The extras flag defaults to true. INVISIBLE keeps the button's layout space, and the
     * listener is removed so the hidden button cannot be tapped.
     */
    public void updateFullScreenButton() {
        if (isInflated()) {
            int visibility = controller.getPlayerContext().getExtras()
                    .getBoolean("fullScreenButtonVisibility", true) ? View.VISIBLE : View.INVISIBLE;
            if (visibility == View.VISIBLE) {
                fullScreenButton.setVisibility(View.VISIBLE);
                // The full-screen tap goes through FullScreenClickListener, which calls the
                // plugin's toggleScreenMode.
                fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
            } else {
                fullScreenButton.setVisibility(View.INVISIBLE);
                fullScreenButton.setOnClickListener(null);
            }
        }
    }

    public void updateProgress(int position) {
        if (isInflated()) {
            // The bar counts seconds and the label shows mm:ss, e.g. 90500 ms sets progress 90 and
            // the text "01:30".
            progressBar.setProgress(position / 1000);
            currentTimeText.setText(formatTime(position));
        }
    }

    public void setController(ControlBarPlugin controller) {
        this.controller = controller;
    }

    public void showPlayButton() {
        if (isInflated()) {
            playButton.setImageResource(R.drawable.ycloud_icon_play);
        }
    }

    public void setDuration(int duration) {
        if (isInflated()) {
            // The maximum in seconds must match the unit updateProgress uses, e.g. 300000 ms gives
            // a maximum of 300.
            progressBar.setMax(duration / 1000);
            totalTimeText.setText(formatTime(duration));
        }
    }

    public void showExitFullScreenIcon() {
        if (isInflated()) {
            fullScreenButton.setImageResource(R.drawable.ycloud_icon_smallscreen);
        }
    }

    public void showFullScreenIcon() {
        if (isInflated()) {
            fullScreenButton.setImageResource(R.drawable.ycloud_icon_fullscreen);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            // A play-button tap goes to onPlaybackEnd, which toggles between pause and start.
            controller.onPlaybackEnd();
        } else if (v == fullScreenButton) {
            controller.toggleScreenMode();
        }
    }

    @Override
    protected void onInflate(View parent) {
        progressBar = (SeekBar) parent.findViewById(R.id.sb_player_progress);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeText = (TextView) parent.findViewById(R.id.txt_player_ctime);
        totalTimeText = (TextView) parent.findViewById(R.id.txt_player_ttime);
        playButton = (ImageView) parent.findViewById(R.id.btn_player_play);
        fullScreenButton = (ImageView) parent.findViewById(R.id.btn_player_fullscreen);

        playButton.setOnClickListener(this);
        // Applies the current visibility flag, since any visibility events before inflation were
        // ignored.
        updateFullScreenButton();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; the setProgress calls in updateProgress report fromUser
        // false, so they do not feed back into previewSeek.
        if (fromUser) {
            currentTimeText.setText(formatTime(progress * 1000));
            controller.previewSeek(progress * 1000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The bar works in seconds; the seek events carry milliseconds.
        controller.startSeek(seekBar.getProgress() * 1000);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the final position in milliseconds, e.g. bar value 42 becomes 42000.
        controller.stopSeek(seekBar.getProgress() * 1000);
    }

    public void showPauseButton() {
        if (isInflated()) {
            playButton.setImageResource(R.drawable.ycloud_icon_pause);
        }
    }
}
