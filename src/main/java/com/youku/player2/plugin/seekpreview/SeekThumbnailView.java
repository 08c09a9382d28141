/*
 * Lazily inflated overlay that shows a seek time label and, outside full screen, a progress bar
 * scaled in seconds. bindPresenter must run before updateProgress or setSeekPosition. In the
 * non-full-screen case it sets the bar maximum; in the full-screen case it stores the video info
 * holder, without which setSeekPosition draws nothing. The view fields are assigned in onInflate,
 * so before inflation they are still null.
 */
package com.youku.player2.plugin.seekpreview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.videoinfo.VideoInfoHolder;

public class SeekThumbnailView extends LazyInflatedView implements SeekPreviewView {

    private static final String TAG = SeekThumbnailView.class.getSimpleName();

    private ProgressBar progressBar;
    private TextView timeText;
    private TextView thumbnailText;

    private VideoInfoHolder presenter;

    public SeekThumbnailView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.fullscreen_thumbnail_view);
    }

    public void attachPresenter(SeekPreviewPresenter presenter) {
    }

    /**
     * Formats seconds as minutes:seconds, zero-padding each part below 10, e.g. 605 gives 10:05
     * and 65 gives 01:05. There is no hour field, so 3725 gives 62:05.
     */
    private void updateTimeText(int playTime) {
        String playTimeStr = "";

        if (playTime / 60 >= 10) {
            playTimeStr = playTimeStr + playTime / 60 + ":";
        } else {
            playTimeStr = playTimeStr + "0" + playTime / 60 + ":";
        }

        if (playTime % 60 >= 10) {
            playTimeStr = playTimeStr + playTime % 60;
        } else {
            playTimeStr = playTimeStr + "0" + playTime % 60;
        }

        timeText.setVisibility(View.VISIBLE);
        timeText.setText(playTimeStr);
    }

    public void reset() {
        return;
    }

    /**
     * Progress is in seconds, matching the bar maximum set in bindPresenter.
     */
    public void updateProgress(int progress) {
        updateTimeText(progress);
        progressBar.setProgress(progress);
        progressBar.setProgressDrawable(mContext.getResources().getDrawable(
                R.drawable.plugin_seek_time_progressbar));
    }

    public void setSeekPosition(int videoCurrent, int videoDuration, int adNumber, boolean isAd) {

        // The time is drawn only after a full-screen bind has stored the holder.
        if (presenter != null) {
            updateTimeText(videoCurrent);
        }
    }

    public void bindPresenter(VideoInfoHolder presenter, int type) {

        if (type == 0) {
            progressBar.setVisibility(View.VISIBLE);
            thumbnailText.setVisibility(View.GONE);
            // The duration in milliseconds is divided by 1000 so the maximum is in seconds, e.g.
            // 125000 gives 125.
            progressBar.setMax(presenter.getPlayerInfo().getDurationMs() / 1000);
        } else {
            progressBar.setVisibility(View.GONE);
            this.presenter = presenter;
        }

    }

    @Override
    protected void onInflate(View root) {
        // ARGB value with half alpha, giving a half-transparent black backdrop behind the overlay.
        root.setBackgroundColor(Color.parseColor("#80000000"));
        timeText = (TextView) root.findViewById(R.id.thumbnailtime);
        thumbnailText = (TextView) root.findViewById(R.id.thumbnailtext);

        progressBar = (ProgressBar) root.findViewById(R.id.progress);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        attachPresenter((SeekPreviewPresenter) presenter);
    }
}
