/*
 * Shows and hides the player's top and bottom control bars by posting a sticky show/hide
 * notification on the player event bus. The last posted value also serves as the current
 * visibility state, which toggleControls and onNewRequest read back. Show requests, screen-lock
 * changes, ad start, DLNA mode changes, new requests and single taps arrive as bus events and are
 * routed to showControls or hideControls. Each show schedules an automatic hide five seconds later
 * on a Handler, except in DLNA mode. Any new schedule first cancels the pending one, so at most
 * one timer is pending.
 */
package com.youku.player2.plugin.playercontrolmanager;

import android.os.Handler;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.plugin.AbsPlugin;

/**
 * 控制层的容器
 */
public class PlayerControlManagerPlugin extends AbsPlugin {

    /**
     * Created in the constructor with the no-argument Handler constructor, so it runs on the
     * Looper of the thread that builds the plugin; it holds the pending auto-hide runnable.
     */
    private Handler handler;

    public PlayerControlManagerPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // Registering here makes the @Subscribe methods below receive events as soon as the plugin
        // is constructed.
        getPlayerContext().getEventBus().register(this);
        mAttachToParent = true;
        handler = new Handler();
    }

    /**
     * 调用这个方法立刻显示终极顶部和终极底部
     */
    public void showControls() {
        Event event = new Event("kubus://player/notification/notify_control_show_change");
        event.data = true;
        // Posting sticky keeps the latest true/false on the bus, so toggleControls and
        // onNewRequest can later read whether the controls are shown.
        mPlayerContext.getEventBus().postSticky(event);
        scheduleAutoHide();
    }

    /**
     * 调用这个方法立刻隐藏终极顶部和终极底部
     */
    public void hideControls() {
        Event event = new Event("kubus://player/notification/notify_control_show_change");
        event.data = false;
        mPlayerContext.getEventBus().postSticky(event);
    }

    protected void scheduleAutoHide() {
        // Passing null removes every callback and message on this handler, so repeated shows
        // restart the five-second window instead of stacking several hides.
        handler.removeCallbacksAndMessages(null);
        // In DLNA mode no timer is set, so controls that are shown stay up.
        if (!ModeManager.isDlna(mPlayerContext)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerContext != null) {
                        hideControls();
                    }
                }
            }, 5000);
        }
    }

    @Subscribe(eventType = "kubus://player/request/hide_control", threadMode = ThreadMode.POSTING, priority = 1)
    public void hideControl(Event event) {
        hideControls();
    }

    @Subscribe(eventType = "kubus://player/request/show_control", threadMode = ThreadMode.POSTING, priority = 1)
    public void showControl(Event event) {
        // While the screen is locked, show requests are ignored.
        if (!ModeManager.isLockScreen(getPlayerContext()))
            showControls();
    }

    @Subscribe(eventType = "kubus://player/request/show_control_continue", threadMode = ThreadMode.POSTING, priority = 1)
    public void continueShowControl(Event event) {
        scheduleAutoHide();
    }

    @Subscribe(eventType = "kubus://dlna/notification/on_dlna_mode_change",threadMode = ThreadMode.POSTING,priority = 1)
    public void onDlnaModeChange(Event event){
        // event.data must be a non-null Boolean here; unboxing null would throw a
        // NullPointerException.
        boolean isProjection = (Boolean) event.data;
        if (isProjection) {
            //移除自动隐藏的消息
            handler.removeCallbacksAndMessages(null);
            showControls();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenLockStateChange(Event event) {
        boolean isLocked = (boolean) event.data;
        if (isLocked) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onStartPlayAD(Event event) {
        hideControls();
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        // Posts a show request rather than calling showControls directly, so the lock-screen check
        // in showControl still applies.
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    /**
     * 根据当前显示状态切换控制栏的显示与隐藏
     */
    public void toggleControls() {
        // In DLNA mode a toggle does nothing.
        if (!ModeManager.isDlna(mPlayerContext)) {
            Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
            // If no sticky event has been posted yet, the controls count as hidden, so the first
            // toggle shows them.
            if (event != null && (boolean) event.data) {
                hideControls();
            } else {
                showControls();
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", threadMode = ThreadMode.POSTING, priority = 1)
    public void onNewRequest(Event event) {
        Event even = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        // Hides only when the last posted state was shown, so no redundant hide is posted.
        if (even != null && (boolean) even.data) {
            hideControls();
        }
    }

    @Subscribe(eventType = "kubus://gesture/notification/on_gesture_single_tap", threadMode = ThreadMode.POSTING, priority = 1)
    public void onGestureSingleTap(Event event) {
        toggleControls();
    }
}
