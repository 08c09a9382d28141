/*
 * Lazily inflated pause-ad layer that works with an AdPauseController supplied through
 * setController. loadImage passes the ad picture to the Universal Image Loader, whose callback
 * either reveals the root and shows the pending ad, or dismisses the ad. The close button hides
 * the root and clears the ad. loadAdImage opens the current ad's CU link and tells the controller
 * of the click only when the link opens.
 */
package com.youku.cloud.player.controls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.layermanager.ILMLayerManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.cloud.base.ActivityOpener;
import com.youku.cloud.module.AdInfo;
import com.youku.cloud.player.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class AdPauseView extends LazyInflatedView {

    private ImageView adImage;
    /**
     * Set only in onInflate, so hideAd and showAd must not run before inflation; hideView checks
     * isInflated for that reason.
     */
    private View rootView;

    /**
     * Package-visible so AdPauseListener can report a successful ad click.
     */
    AdPauseController adController;

    public AdPauseView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.ycloud_layout_ad_pause);
    }

    final void hideAd() {
        rootView.setVisibility(View.GONE);
        adController.clearAd();
    }

    final void onCloseClicked() {
        adController.dismissAd();
    }

    final void loadAdImage() {
        AdInfo info = adController.getCurrentAd();
        if (info == null) {
            return;
        }
        String uri = info.CU;
        // Returns quietly when there is no link, the view is not yet inflated (rootView null) or
        // there is no context.
        if (TextUtils.isEmpty(uri) || null == rootView || mContext == null) {
            return;
        }
        new ActivityOpener(mContext).openUrl(uri, new AdPauseListener(this));
    }

    final void showAd() {
        rootView.setVisibility(View.VISIBLE);
        adController.showPendingAd();
    }

    public void hideView() {
        if (isInflated()) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void setController(AdPauseController controller) {
        adController = controller;
    }

    public void loadImage(String imageUri) {
        ImageLoader.getInstance().displayImage(imageUri, adImage, new AdImageLoadListener(this));
    }

    @Override
    protected void onInflate(View parent) {
        // Finds the root and the image, and binds both click targets, once, when the layout is
        // first inflated.
        rootView = parent.findViewById(R.id.ycloud_layout_ad_pause_root);
        adImage = (ImageView) parent.findViewById(R.id.ycloud_ad_pause_img_iv);
        adImage.setOnClickListener(new AdPauseClickListener(this));
        parent.findViewById(R.id.ycloud_ad_pause_close_iv).setOnClickListener(
                new AdCloseClickListener(this));
    }

}
