/*
 * Hides or shows the status and navigation bars in response to player event-bus notifications. The
 * constructor looks up the plugin's layer container through the layer manager, wraps it in a
 * SystemUiView and registers the plugin on the event bus. Each subscriber then checks the current
 * screen mode through ModeManager. If there is no layer manager, the lookup throws, or the
 * container is null, systemUiView stays null and every handler does nothing.
 */
package com.youku.player2.plugin.systemui;

import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class SystemUiPlugin extends AbsPlugin implements SystemUiPresenter {
    private SystemUiView systemUiView;
    public SystemUiPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        ILMLayerManager layerManager = playerContext.getLayerManager();
        if(null!=layerManager){
            try {
                // The layer exception is caught and printed, so construction continues and the
                // plugin is still registered on the bus.
                mLayerContainer = (ViewGroup) layerManager.getLayerById(mLayerId, mContext).getUIContainer();
                if(mLayerContainer != null){
                    systemUiView = new SystemUiView(mLayerContainer);
                    mAttachToParent = true;
                }
            } catch (LMLayerDataSourceException e) {
                e.printStackTrace();
            }
        }

        // Registration comes after the view is built, so no handler runs before systemUiView has
        // been assigned or left null.
        playerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://systemui/notification/system_ui_hide", priority = 1, threadMode = ThreadMode.POSTING)
    public void hideSystemUi(Event e) {
        if (systemUiView != null && (ModeManager.isFullScreen(mPlayerContext) || ModeManager.isVerticalFullScreen(mPlayerContext))) {
            systemUiView.hideSystemUi();
        }
    }

    /**
     * Ignores the event data and hides the bars on every control visibility change, in either
     * full-screen mode.
     */
    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlHide(Event e) {
        if (systemUiView != null && (ModeManager.isFullScreen(mPlayerContext) || ModeManager.isVerticalFullScreen(mPlayerContext))) {
            systemUiView.hideSystemUi();
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", priority = 1, threadMode = ThreadMode.POSTING)
    public void onResume(Event e) {
        // Unlike the hide handlers, this one acts only in vertical full screen; resuming in
        // ordinary full screen leaves the bars as they are.
        if (systemUiView != null && ModeManager.isVerticalFullScreen(mPlayerContext)) {
            systemUiView.hideSystemUi();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event e){
        // Mode 0 shows the bars, modes 1 and 2 hide them, and any other value, or missing data,
        // leaves them unchanged.
        Integer screenMode = (Integer) e.data;
        if(screenMode != null && systemUiView != null) {
            switch (screenMode) {
                case 0:
                    systemUiView.showSystemUi();
                    break;
                case 1:
                case 2:
                    systemUiView.hideSystemUi();
                    break;
            }
        }
    }
}
