/*
 * Lazily inflated overlay for the states where nothing is playing: a loading indicator and a retry
 * or replay button. All show methods do nothing before inflation, because the child views are
 * found only in onInflate. The plugin that owns it is set through setPlugin.
 */
package com.youku.cloud.player.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.cloud.player.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class NoPlayingView extends LazyInflatedView {
  private TextView replayButton;
  private View loadingView;
  LoadingStatePlugin plugin;

  public NoPlayingView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
    super(context, layerManager, layerId, R.layout.ycloud_layout_player_no_playing);
  }

  public void showLoading() {
    // Before inflation replayButton and loadingView are still null, so the isInflated check is
    // what stops a NullPointerException here.
    if (isInflated()) {
      replayButton.setVisibility(View.GONE);
      loadingView.setVisibility(View.VISIBLE);
    }
  }

  public void setPlugin(LoadingStatePlugin plugin) {
    this.plugin = plugin;
  }

  /**
   * The same swap as showReplayAgain below, differing only in the button text.
   */
  public void showReplay() {
    if (isInflated()) {
      loadingView.setVisibility(View.GONE);
      replayButton.setText("重试");
      replayButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onInflate(View rootView) {
    replayButton = (TextView) rootView.findViewById(R.id.ycloud_player_replay_btn);
    loadingView = rootView.findViewById(R.id.ycloud_player_loading_pb);
    // The listener receives this view and not the plugin, so setPlugin is needed for anything that
    // goes through plugin.
    replayButton.setOnClickListener(new AdVisibilityListener(this));
  }

  public void showReplayAgain() {
    if (isInflated()) {
      loadingView.setVisibility(View.GONE);
      replayButton.setText("重新播放");
      replayButton.setVisibility(View.VISIBLE);
    }
  }
}
