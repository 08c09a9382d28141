/*
 * Lazily inflated title bar for the full-screen player with back, speed and quality buttons.
 * onInflate finds the views, and the speed and quality buttons route clicks to onClick, which
 * dispatches by view identity to the controller. The controller must be set before clicks arrive.
 * The quality-color logic depends on inflation having captured the button's original colors.
 */
package com.youku.cloud.player.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.cloud.player.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class FullPlayerTopView extends LazyInflatedView implements View.OnClickListener {

    FullPlayerTopController controller;

    private TextView titleText;
    private View backBtn;
    private TextView beisuBtn;
    private TextView qualityBtn;
    private ColorStateList normalColors;

    public FullPlayerTopView(Context context, ILMLayerManager<ViewGroup> layerManager, String biz) {
        super(context, layerManager, biz, R.layout.full_player_top_view);
    }

    /**
     * Visibility follows the backButtonVisibility extra, defaulting to visible; hiding uses GONE,
     * which removes the button from layout.
     */
    public void updateBackButton() {
        if (isInflated()) {
            if (controller.getPlayerContext().getExtras().getBoolean("backButtonVisibility", true)) {
                backBtn.setOnClickListener(new PlayButtonListener(this));
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setController(FullPlayerTopController controller) {
        this.controller = controller;
    }

    public void setTitle(String title) {
        if (isInflated()) {
            titleText.setText(title);
        }
    }

    public void setBeisuVisible(boolean visible) {
        setVisibility(beisuBtn, visible ? View.VISIBLE : View.GONE);
    }

    public void setBeisuText(String beisuText) {
        setText(beisuBtn, beisuText);
    }

    public void setQualityText(String qualityText) {
        setText(qualityBtn, qualityText);
    }

    /**
     * A disabled quality button stops taking clicks and shows a fixed color; enabling restores
     * normalColors, which exists only after onInflate has run.
     */
    public void setQualityEnabled(boolean enabled) {
        qualityBtn.setClickable(enabled);
        if (enabled) {
            qualityBtn.setTextColor(normalColors);
        } else {
            qualityBtn.setTextColor(0xff999999);
        }
    }

    @Override
    public void onClick(View view) {
        // Reference comparison picks the action; clicks from any other view fall through and do
        // nothing.
        if (view == backBtn) {
            controller.onBackClicked();
        } else if (view == beisuBtn) {
            controller.toggleSpeed();
        } else if (view == qualityBtn) {
            controller.showQualityPanel();
        }
    }

    @Override
    protected void onInflate(View view) {
        titleText = (TextView) view.findViewById(R.id.player_top_view_title);

        backBtn = view.findViewById(R.id.back_btn);

        updateBackButton();

        beisuBtn = (TextView) view.findViewById(R.id.plugin_beisu_btn);
        beisuBtn.setOnClickListener(this);
        qualityBtn = (TextView) view.findViewById(R.id.plugin_quality_btn);
        qualityBtn.setOnClickListener(this);
        qualityBtn.setVisibility(View.VISIBLE);
        // Saves the layout's original text colors before any disabling, so setQualityEnabled(true)
        // can restore them.
        normalColors = qualityBtn.getTextColors();
    }

}
