package com.youku.player2.plugin.baseplayer.aspect;

import android.view.View;

/**
 * Fits the video view again whenever its parent is laid out to another size (the fit lays the
 * parent out again at the same size, which must not start it over).
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {

    final AspectRatioController controller;

    LayoutChangeListener(AspectRatioController controller) {
        this.controller = controller;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            controller.updateLayout();
        }
    }
}
