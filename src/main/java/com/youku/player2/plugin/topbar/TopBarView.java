/*
 * Lazily inflated top bar holding a title, back button, speed button and quality button. Clicks
 * are forwarded to the TopBarPlugin set through setListener. The view fields exist only after
 * onInflate, which is why setTitle checks isInflated before writing.
 */
package com.youku.player2.plugin.topbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class TopBarView extends LazyInflatedView implements View.OnClickListener {

    private TextView titleView;
    private View backButton;
    private TextView speedButton;
    private TextView qualityButton;

    private TopBarPlugin listener;

    public TopBarView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.full_player_top_view);
    }

    public void setListener(TopBarPlugin listener) {
        // Must be set before any click, since onClick calls it without a null check.
        this.listener = listener;
    }

    @Override
    protected void onInflate(View root) {
        titleView = root.findViewById(R.id.player_top_view_title);

        backButton = root.findViewById(R.id.back_btn);
        // The view handles all three button clicks itself and tells them apart by reference in
        // onClick.
        backButton.setOnClickListener(this);

        speedButton = root.findViewById(R.id.plugin_beisu_btn);
        speedButton.setOnClickListener(this);

        qualityButton = root.findViewById(R.id.plugin_quality_btn);
        qualityButton.setOnClickListener(this);
        // 默认显示清晰度
        qualityButton.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        // 必须判断一下是否已经加载
        if(isInflated()) {
            titleView.setText(title);
        }
    }

    public void setSpeedVisible(boolean b) {
        // GONE rather than INVISIBLE, so the button takes no layout space when speed control is
        // unavailable.
        setVisibility(speedButton, b ? View.VISIBLE : View.GONE);
    }

    public void setSpeedText(String s) {
        setText(speedButton, s);
    }

    public void setQualityText(String desc) {
        setText(qualityButton, desc);
    }

    @Override
    public void onClick(View v) {
        // Back leaves full screen, speed cycles the playback rate, and quality posts the panel
        // event through the plugin.
        if (v == backButton) {
            listener.exitFullScreen();
        } else if (v == speedButton) {
            listener.switchPlaybackSpeed();
        }else if(v == qualityButton){
            listener.showQualityPanel();
        }
    }
}
