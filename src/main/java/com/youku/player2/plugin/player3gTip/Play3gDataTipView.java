/*
 * Lazily inflated layer view that displays the mobile-data tip. showTip inflates the layout on
 * first use, shifts it down by a fixed offset in fullscreen, sets the text and shows it.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;

public class Play3gDataTipView extends LazyInflatedView implements Play3gTipView {
    private TextView textView;
    private LinearLayout layout;
    /**
     * Pixel value of the fullscreen_dialog_btn_width dimension, used as the vertical translation
     * in fullscreen.
     */
    private float fullscreenOffset;
    private Play3gTipPresenter presenter;

    public Play3gDataTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.play_3g_data_tip);
        fullscreenOffset = context.getResources().getDimension(R.dimen.fullscreen_dialog_btn_width);
    }

    public void setTipPresenter(Play3gTipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTip(CharSequence text, boolean isFullscreen) {
        // Inflating runs onInflate, which fills textView and layout; both stay null until then.
        if (!isInflated()) {
            inflate();
        }
        if (isFullscreen) {
            layout.setTranslationY(fullscreenOffset);
        } else {
            // Reset to zero so an offset applied in fullscreen does not carry over to the small
            // player.
            layout.setTranslationY(0);
        }
        textView.setText(text);
        show();
    }

    @Override
    protected void onInflate(View view) {
        textView = (TextView) view.findViewById(R.id.tip_3g_data_text);
        layout =  (LinearLayout) view.findViewById(R.id.tip_3g_data_layout);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter must be a Play3gTipPresenter, or the cast throws ClassCastException.
        this.setTipPresenter((Play3gTipPresenter) presenter);
    }
}
