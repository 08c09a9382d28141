/*
 * A lazily inflated touch layer that feeds single-finger touches to a GestureDetector and handles
 * two-finger pinches itself. It keeps the current gesture type, which GestureListener writes, and
 * when the finger lifts it reports a scroll end for that type. For a pinch it records the finger
 * distance when the second finger lands. When one of the two fingers lifts, it reports whether
 * that distance grew. Two-finger moves are consumed without reaching the detector, and touches
 * with three or more pointers are declined.
 */
package com.youku.player2.plugin.seek;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;

public class GestureView extends LazyInflatedView implements View.OnTouchListener {

    /**
     * -1 between classified gestures, or 1, 2 or 3 once GestureListener has classified the scroll.
     */
    int gestureType;
    private GestureDetector gestureDetector;
    GesturePlugin plugin;
    /**
     * Set on ACTION_DOWN and cleared when a pinch ends, so after a pinch the remaining
     * single-finger events skip the detector until the next ACTION_DOWN.
     */
    private boolean gestureActive;
    private double pinchDistance;


    public GestureView(Activity activity, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(activity, layerManager, layerId);
    }

    /**
     * Straight-line distance between pointers 0 and 1, e.g. dx 300 and dy 400 give 500; the event
     * must hold at least two pointers.
     */
    private double computePinchDistance(MotionEvent event) {
        float dx = Math.abs(event.getX(0) - event.getX(1));
        float dy = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(dx * dx + dy * dy);
    }

    public void setPlugin(GesturePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public ViewPlaceholder onCreateView(Context context) {
        return new ViewPlaceholder(context, R.layout.player_gesture_view);
    }

    @Override
    protected void onInflate(View view) {
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
        view.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (pointerCount >= 3) {
            return false;
        } else {
            boolean isHandled = true;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                gestureActive = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only a scroll that GestureListener classified is ended; a plain tap leaves the
                // type at -1. ACTION_UP still falls through to the detector below.
                if (gestureType != -1) {
                    plugin.dispatchScrollEnd(gestureType);
                }
            }
            // Masking strips the pointer-index bits, so secondary-finger down and up events match
            // no matter which finger they come from.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == pointerCount) {
                pinchDistance = computePinchDistance(event);
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == pointerCount) {
                gestureActive = false;
                double now = computePinchDistance(event);
                // For example, a pinch that starts 500 px apart and ends 700 px apart reports
                // true.
                plugin.dispatchScaleEnd(now > pinchDistance);
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == pointerCount) {
                return isHandled;
            } else {
                // The detector sees events only while a gesture is active.
                isHandled = gestureActive && gestureDetector.onTouchEvent(event);
            }
            return isHandled;
        }
    }
}
