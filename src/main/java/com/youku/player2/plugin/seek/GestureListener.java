/*
 * Turns GestureDetector callbacks into GesturePlugin calls and classifies each scroll into one of
 * three gesture types. The type is kept in the view's shared gestureType field. onDown resets it
 * to -1, and the first onScroll of a gesture picks the type and sends a scroll start. Every
 * onScroll then sends a scroll amount, and GestureView.onTouch sends the scroll end on ACTION_UP.
 */
package com.youku.player2.plugin.seek;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.youku.player.util.PlayerLog;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final GestureView view;

    GestureListener(GestureView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        PlayerLog.debugWithTag("GestureView","GestureListener.onSingleTapUp()");
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        PlayerLog.debugWithTag("GestureView", "GestureListener.onSingleTapConfirmed()");
        // A single tap is reported only once the detector has ruled out a double tap, so a double
        // tap does not also toggle the controls.
        view.plugin.notifySingleTap();
        return super.onSingleTapConfirmed(e);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // 1：水平拖动进度，2：左侧竖直滑动，3：右侧竖直滑动
        if (view.gestureType == -1) {
            // A mostly horizontal first movement picks type 1; otherwise the start side decides,
            // e.g. width 1080 gives a midpoint of 540, so a start at x 700 picks 3 and a start at
            // x 300 picks 2.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                view.gestureType = 1;
                view.plugin.dispatchScrollStart(view.gestureType);
            } else if (e1.getX() > (view.getInflatedView().getWidth() / 2)) {
                view.gestureType = 3;
                view.plugin.dispatchScrollStart(view.gestureType);
            } else {
                view.gestureType = 2;
                view.plugin.dispatchScrollStart(view.gestureType);
            }
        }

        // Type 1 uses the horizontal distance, others the vertical; fractions are kept,
        // so movement under one pixel is still sent.
        float value = view.gestureType != 1 ? distanceY : distanceX;
        view.plugin.dispatchScroll(view.gestureType, value);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The true result flows back through GestureView.onTouch, so the view consumes ACTION_DOWN
        // and keeps receiving the rest of the gesture.
        view.gestureType = -1;
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        PlayerLog.debugWithTag("GestureView","GestureListener.onDoubleTap");
        // dispatchDoubleTap returns false, so the result falls through to the default handling in
        // the superclass.
        return view.plugin.dispatchDoubleTap() ? true : super.onDoubleTap(e);
    }
}
