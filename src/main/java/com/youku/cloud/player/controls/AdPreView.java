/*
 * Lazily inflated overlay shown during a pre-roll ad, with back, fullscreen, audio and countdown
 * controls. Once inflated, onInflate looks up the child views and attaches small listener classes
 * that call back into this view or its controller, and updateButtons applies the back and
 * fullscreen visibility extras. setController must run before any click or button update, since
 * those paths dereference the controller field. Both link-opening methods first post a
 * hide_control event on the player event bus and then open a page with a completion listener.
 */
package com.youku.cloud.player.controls;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.cloud.base.ActivityOpener;
import com.youku.cloud.module.AdInfo;
import com.youku.cloud.player.R;
import com.youku.kubus.Event;
import com.youku.oneplayer.view.LazyInflatedView;

/**
 * 片前贴广告提示播放控制ui界面
 */
public class AdPreView extends LazyInflatedView {

    /**
     * Set through setController and read by the listener classes in this package, such as
     * AdBackClickListener, which is why it is package-private.
     */
    AdControlPlugin controller;

    private ImageView fullscreenBtn;
    private TextView countdownText;
    /**
     * Starts in the selected state when the layout is inflated.
     */
    View audioVolBtn;
    private View backBtn;

    public AdPreView(Context context, ILMLayerManager<ViewGroup> layerManager, String biz) {
        super(context, layerManager, biz, R.layout.ycloud_layout_ad_pre);
    }

    final void requestServiceInfo() {
        controller.getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
        new ActivityOpener(mContext).openUrl("https://cloud.video.example/services/info?serid=1", new AdCompletionListener(this));
    }

    final void loadAdImage() {
        controller.getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
        // Anything thrown while picking the ad entry at the controller's current index or opening
        // its CU link is caught, so on failure no page opens.
        try {
            AdInfo adInfo = controller.getAdInfo().VAL.get(controller.getAdIndex());
            new ActivityOpener(mContext).openUrl(adInfo.CU, new AdConfirmListener(this, adInfo));
        } catch (Throwable e) {
        }
    }

    public void updateButtons() {
        if (isInflated()) {
            // Both extras default to true, so the buttons show unless the player context turns
            // them off.
            if (controller.getPlayerContext().getExtras().getBoolean("backButtonVisibility", true)) {
                backBtn.setOnClickListener(new AdBackClickListener(this));
                backBtn.setVisibility(View.VISIBLE);
            } else {
                // The hidden back button uses GONE and loses its listener, while the fullscreen
                // button below uses INVISIBLE and so keeps its layout space.
                backBtn.setVisibility(View.GONE);
                backBtn.setOnClickListener(null);
            }
            if (controller.getPlayerContext().getExtras().getBoolean("fullScreenButtonVisibility", true)) {
                fullscreenBtn.setVisibility(View.VISIBLE);
                fullscreenBtn.setOnClickListener(new AdViewClickListener(this));
            } else {
                fullscreenBtn.setVisibility(View.INVISIBLE);
                fullscreenBtn.setOnClickListener(null);
            }
        }
    }

    public void setCountdown(int countdown) {
        int len;
        // Negative values leave the previous text in place. For 15 the text becomes "15 秒" with
        // len 2, so only characters 0 to 2, the digits, get the colored span.
        if (countdown >= 0) {
            String str = String.valueOf(countdown);
            len = str.length();
            str += " 秒";
            SpannableString spanable = new SpannableString(str);
            spanable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4222")), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            countdownText.setText(spanable);
        }
    }

    public void setController(AdControlPlugin controller) {
        this.controller = controller;
    }

    public void setSmallScreenIcon() {
        if (isInflated()) {
            fullscreenBtn.setImageResource(R.drawable.ycloud_icon_smallscreen);
        }
    }

    public void setFullScreenIcon() {
        if (isInflated()) {
            fullscreenBtn.setImageResource(R.drawable.ycloud_icon_fullscreen);
        }
    }

    @Override
    protected void onInflate(View view) {
        backBtn = view.findViewById(R.id.ycloud_ad_back_btn);
        // The root view itself gets a click listener for taps that land outside the child buttons.
        view.setOnClickListener(new FullScreenToggleListener(this));
        audioVolBtn = view.findViewById(R.id.ycloud_ad_audio_vol_btn);
        audioVolBtn.setSelected(true);
        audioVolBtn.setOnClickListener(new SelectToggleListener(this));

        countdownText = (TextView) view.findViewById(R.id.ycloud_ad_countdown_txt_tv);
        view.findViewById(R.id.ycloud_ad_countdown_layout).setOnClickListener(new CountdownClickListener(this));
        fullscreenBtn = (ImageView) view.findViewById(R.id.ycloud_ad_fullscreen_iv);
        // Runs last so backBtn and fullscreenBtn are already looked up when their visibility is
        // applied.
        updateButtons();
    }

}
