/*
 * Connects the touch layer to the player. It owns the GestureView, and once the view's layout is
 * inflated it builds a SeekController over it. Horizontal scrolls (type 1) drive the
 * SeekController directly through begin, adjust and end calls. Vertical scrolls on the left or
 * right (types 2 and 3), taps, double taps and pinch results are posted as gesture notifications
 * on the event bus instead. Scroll dispatching is skipped in DLNA mode, and the view is shown when
 * real video playback starts.
 */
package com.youku.player2.plugin.seek;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;

import java.util.HashMap;

public class GesturePlugin extends AbsPlugin implements OnInflateListener {

    private GestureView gestureView;
    private SeekController seekController;
    /**
     * Gates only dispatchScaleEnd.
     */
    private boolean enabled = true;

    public GesturePlugin(PlayerContext playerContext,
                         PluginConfig config) {
        super(playerContext, config);
        gestureView = new GestureView(getPlayerContext().getActivity(), mPlayerContext.getLayerManager(), mLayerId);
        // The view needs this reference before any touch arrives, because its GestureListener
        // calls back into the plugin for every gesture.
        gestureView.setPlugin(this);
        gestureView.setOnInflateListener(this);
        mAttachToParent = true;
        getPlayerContext().getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        gestureView.show();
    }

    @Override
    public void onInflate() {
        // Touch handling is also wired up in GestureView.onInflate, so touches, and with them the
        // type-1 seek calls, start only after inflation.
        seekController = new SeekController(this, gestureView.getInflatedView());
    }

    public void notifySingleTap() {
        Event event = new Event("kubus://gesture/notification/on_gesture_single_tap");
        mPlayerContext.getEventBus().post(event);
    }

    public void dispatchScrollStart(int what) {
        if (!ModeManager.isDlna(mPlayerContext)) {
            // Type 1 is a horizontal drag and goes straight to the seek controller instead of the
            // bus.
            if (what == 1) {
                seekController.beginSeek();
            } else {
                Event event = new Event("kubus://gesture/notification/on_gesture_scroll_start");
                // The what key carries 2 for a left-side or 3 for a right-side vertical drag.
                HashMap map = new HashMap(2);
                map.put("what", what);
                event.data = map;
                mPlayerContext.getEventBus().post(event);
            }
        }
    }

    public void dispatchScroll(int what, float value) {
        if (!ModeManager.isDlna(mPlayerContext)) {
            if (what == 1) {
                seekController.adjustSeek(value);
            } else {
                Event event = new Event("kubus://gesture/notification/on_gesture_scroll");
                HashMap map = new HashMap(2);
                map.put("what", what);
                // value is the raw GestureDetector distance in pixels, previous minus current
                // position, so it is positive when the finger moves up.
                map.put("value", value);
                event.data = map;
                mPlayerContext.getEventBus().post(event);
            }
        }
    }

    public void dispatchScrollEnd(int what) {
        if (!ModeManager.isDlna(mPlayerContext)) {
            if (what == 1) {
                seekController.endSeek();
            } else {
                if (!ModeManager.isDlna(mPlayerContext)) {
                    Event event = new Event("kubus://gesture/notification/on_gesture_scroll_end");
                    HashMap map = new HashMap(2);
                    map.put("what", what);
                    event.data = map;
                    mPlayerContext.getEventBus().post(event);
                }
            }
        }
    }

    public void dispatchScaleEnd(boolean isScaleUp) {
        if (enabled) {
            Event event = new Event("kubus://gesture/notification/on_gesture_scale_end");
            // true when the two fingers ended further apart than they started.
            event.data = isScaleUp;
            getPlayerContext().getEventBus().post(event);
        }
    }

    public boolean dispatchDoubleTap() {
        Event event = new Event("kubus://gesture/notification/on_gesture_double_tap");
        getPlayerContext().getEventBus().post(event);
        // Returning false makes GestureListener fall back to the default double-tap handling.
        return false;
    }

}
