/*
 * Handles back actions for the player: the player's back button, the activity's back press, and
 * the end of a pinch gesture. Each back action reads the last screen mode from a sticky event. In
 * the small screen it finishes the activity; in either full-screen mode it switches back to the
 * small screen. The back button and back press are consumed (released) so other subscribers do not
 * also act on them when the plugin handled them.
 */
package com.youku.openplayerbase.plugin.back;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class BackPlugin extends AbsPlugin {

    public BackPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mAttachToParent = true;
        // Registration is what routes the @Subscribe methods below. The constructor must run
        // before any of those events can reach this plugin.
        getPlayerContext().getEventBus().register(this);
    }

    /**
     * The player's back button. From full screen it returns to the small screen and goes no
     * further; in the small screen the host hears it too.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_player_back_click", "kubus://button/back/"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void back(Event event) {
        // Checked before handleBack because handleBack switches full screen to mode 0. Read
        // afterwards, this would always be false, and the event would never be released.
        boolean fullScreen = ModeManager.isFullScreen(mPlayerContext) || ModeManager.isVerticalFullScreen(mPlayerContext);
        handleBack();
        if (fullScreen) {
            mPlayerContext.getEventBus().release(event);
        }
    }

    public void handleBack() {
        if (isActive()) {
            // The sticky event keeps the most recent screen mode even if it was posted before this
            // call. It is null only if no mode change has been posted yet, and then the plugin
            // treats the state as the small screen.
            Event screenMode = getPlayerContext().getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
            if (screenMode != null) {
                // The data is unboxed from Integer, so this relies on the posted mode being a
                // non-null Integer.
                applyScreenMode((Integer) screenMode.data);
            } else {
                // 默认退回上一页
                applyScreenMode(0);
            }
        }
    }

    /**
     * 0 finishes the activity, and 1 or 2 switch to mode 0; any other value does nothing. For
     * example, mode 2 becomes 0 and the activity stays open.
     */
    public void applyScreenMode(int screenMode) {
        switch (screenMode) {
            case 0:
                getPlayerContext().getActivity().finish();
                break;
            case 1:
            case 2:
                ModeManager.changeScreenMode(mPlayerContext, 0);
                break;
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 25, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        handleBack();
        // Released only when the plugin is active, that is, when handleBack actually acted.
        // Otherwise the back press keeps going to other subscribers.
        if (isActive()) {
            mPlayerContext.getEventBus().release(event);
        }
    }

    @Subscribe(eventType = "kubus://gesture/notification/on_gesture_scale_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGestureScaleEnd(Event event) {
        // The event data must be a non-null Boolean. true switches to mode 1 and false to mode 0.
        if ((Boolean) event.data) {
            ModeManager.changeScreenMode(mPlayerContext, 1);
        } else {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        }
    }
}
