/*
 * Seek bar, time labels, play button and screen button of the bottom control bar, inflated lazily
 * from a layout. The seek bar counts whole seconds while the player and controller use
 * milliseconds, so values are divided by 1000 going in and multiplied by 1000 going out. User
 * drags and clicks go to the BottomControlPlugin set as controller.
 */
package com.youku.player2.plugin.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class BottomControlView extends LazyInflatedView
  implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
  private SeekBar seekBar;
  private TextView totalTimeText;
  private TextView positionText;
  private ImageView playButton;
  private BottomControlPlugin controller;
  private boolean userSeeking;
  private View screenView;

  public BottomControlView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId)
  {
    super(context, layerManager, layerId, R.layout.small_player_bottom_view);
  }

  // Formats milliseconds as mm:ss
  public static String formatTime(long millis)
  {
    // For example, 75500 ms gives 75 s, which is 1 minute and 15 seconds, so 01:15. Hours are not
    // split off: 6000000 ms prints as 100:00.
    long totalSeconds = millis / 1000L;
    StringBuffer buffer = new StringBuffer();
    long minutes = totalSeconds / 60L;
    long seconds = totalSeconds - 60L * minutes;
    if (minutes < 10L)
      buffer.append("0");
    buffer.append(minutes).append(":");
    if (seconds < 10L)
      buffer.append("0");
    return buffer.append(seconds).toString();
  }

  public void showPlayIcon()
  {
    if (isInflated())
      this.playButton.setBackgroundResource(R.drawable.play_control_start);
  }

  public void setBufferProgress(int percent)
  {
    // For example, a max of 300 and 40 percent give 120; multiplying first avoids percent / 100
    // rounding to 0.
    if (isInflated())
      this.seekBar.setSecondaryProgress(this.seekBar.getMax() * percent / 100);
  }

  public void setController(BottomControlPlugin plugin)
  {
    this.controller = plugin;
  }

  public void showPauseIcon()
  {
    if (isInflated())
      this.playButton.setBackgroundResource(R.drawable.play_control_pause);
  }

  // The seek bar works in seconds, positions arrive in milliseconds
  public void updatePosition(int position)
  {
    // Before inflation, or while userSeeking is set, the call is dropped. 75500 ms moves the bar
    // to 75 and shows 01:15.
    if ((!isInflated()) || (this.userSeeking))
      return;
    this.seekBar.setProgress(position / 1000);
    this.positionText.setText(formatTime(position));
  }

  @Override
  public void onClick(View view)
  {
    if (view == this.playButton)
      this.controller.onPlaybackEnd();
    else if (view == this.screenView)
      this.controller.toggleScreenMode();
  }

  @Override
  protected void onInflate(View view)
  {
    this.seekBar = ((SeekBar)view.findViewById(R.id.venvy_seekbar));
    this.seekBar.setOnSeekBarChangeListener(this);
    this.positionText = ((TextView)view.findViewById(R.id.venvy_position_text));
    this.totalTimeText = ((TextView)view.findViewById(R.id.venvy_total_time));
    this.playButton = ((ImageView)view.findViewById(R.id.player_btn));
    this.screenView = view.findViewById(R.id.venvy_screen);
    this.playButton.setOnClickListener(this);
    this.screenView.setOnClickListener(this);
  }

  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
  {
    // Only user drags are reported. setProgress calls from updatePosition also fire this listener
    // but are skipped here, so they do not loop back as seek previews.
    if (fromUser)
    {
      this.positionText.setText(formatTime(progress * 1000));
      this.controller.previewSeek(progress * 1000);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar)
  {
    // Drag start and end go to the controller, which sets and clears its seeking flag so playback
    // updates do not move the bar meanwhile.
    this.controller.startSeek(bar.getProgress() * 1000);
  }

  @Override
  public void onStopTrackingTouch(SeekBar bar)
  {
    this.controller.stopSeek(bar.getProgress() * 1000);
  }

  public void setDuration(int duration)
  {
    if (isInflated())
    {
      // A duration of 300500 ms sets the max to 300 and the label to 05:00.
      this.seekBar.setMax(duration / 1000);
      this.totalTimeText.setText(formatTime(duration));
    }
  }
}
