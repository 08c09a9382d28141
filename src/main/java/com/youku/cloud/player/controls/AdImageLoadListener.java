/*
 * Image-loader callback for the pause ad. A finished load makes the owning view show its root and
 * ask its controller for the pending ad. A failed load asks the controller to dismiss the ad. Both
 * overrides call super first, so the base listener's default handling still runs.
 */
package com.youku.cloud.player.controls;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class AdImageLoadListener extends SimpleImageLoadingListener {

    final AdPauseView owner;

    AdImageLoadListener(AdPauseView adView) {
        super();
        owner = adView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
            Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        owner.showAd();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        owner.onCloseClicked();
    }
}
