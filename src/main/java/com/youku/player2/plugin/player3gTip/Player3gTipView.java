/*
 * Shows the cellular-data prompt overlay on the player. It inflates its layout on first show,
 * fills the watch button with a data-usage text, and forwards clicks on the watch and back views
 * to the presenter. The presenter is stored by setPresenter and is used both to handle clicks and
 * to report that the prompt was shown, so it must be set before any tip is shown or clicked.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.plugin.player3gTip.contract.TipPresenter;
import com.youku.player2.plugin.player3gTip.contract.TipView;

public class Player3gTipView extends LazyInflatedView implements View.OnClickListener, TipView {

    private RelativeLayout smallTipLayout;
    private RelativeLayout watchLayout;
    private TextView watchText;
    private View backView;

    private TipPresenter presenter;

    public Player3gTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_overlay_3g_simple2);
    }

    @Override
    public void showBackButton() {
        // The back view is only touched while the overlay is showing, which keeps the call away
        // from a view that may not be inflated yet.
        if (isShow()) {
            setVisibility(backView, View.VISIBLE);
        }
    }

    @Override
    public void showSaveTip(float saveMb, int quality, boolean savingAllowed) {
        // watchLayout and watchText are only assigned in onInflate, so this relies on show()
        // having inflated the layout first.
        watchLayout.setVisibility(View.VISIBLE);
        watchText.setText(Player3gUtil.buildDataUsageSpan(saveMb));
        // Reports the exact text on screen with a null link text, so the presenter records the
        // prompt and play exposures but no link exposure.
        presenter.trackTipShown(watchText.getText().toString(), null);
    }

    public void setTipPresenter(Play3gDataTipPluginWithStrategy tipPresenter) {
        presenter = tipPresenter;
    }

    @Override
    public void showDefaultTip(boolean savingAllowed) {
        // A zero saving and quality -1 send the default prompt through the same path as the save
        // tip.
        showSaveTip(0, -1, savingAllowed);
    }

    @Override
    public void hideBackButton() {
        if (isShow()) {
            setVisibility(backView, View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.plugin_3g_tip_watch_layout) {
            if (watchText != null) {
                // The text on screen is passed along so the click record carries the same content
                // that was shown.
                presenter.continuePlay(watchText.getText().toString());
            }

        } else if (vid == R.id.simple_3g_tip_back) {
            presenter.goBack();
        }
    }

    @Override
    protected void onInflate(View inflatedView) {
        inflatedView.setClickable(true);

        smallTipLayout = (RelativeLayout) inflatedView.findViewById(R.id.plugin_small_3g_tip);

        watchLayout = (RelativeLayout) inflatedView.findViewById(R.id.plugin_3g_tip_watch_layout);
        watchText = (TextView) inflatedView.findViewById(R.id.plugin_3g_tip_watch_txt);
        watchLayout.setOnClickListener(this);


        backView = inflatedView.findViewById(R.id.simple_3g_tip_back);
        backView.setClickable(true);
        backView.setOnClickListener(this);

    }

    @Override
    public void setPresenter(BasePresenter tipPresenter) {
        // The presenter passed in must be a Play3gDataTipPluginWithStrategy, or this cast throws
        // ClassCastException.
        setTipPresenter((Play3gDataTipPluginWithStrategy) tipPresenter);
    }

    @Override
    public void setLoadingBackground() {
        smallTipLayout.setBackgroundResource(R.drawable.player_small_loading_view_bg);
    }

    @Override
    public void show() {
        // Inflating first ensures that the fields set in onInflate exist before callers such as
        // showSaveTip use them.
        if (!isInflated) {
            inflate();
        }
        super.show();
    }
}
