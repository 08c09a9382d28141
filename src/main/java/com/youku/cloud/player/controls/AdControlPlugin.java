/*
 * Player plugin that drives the ad view (AdPreView) from event-bus notifications and gives that
 * view's listeners a controller. Ad-count events update the view's countdown and the shared
 * AdPluginManager. Each ad-start event records the ad index, sends tracking, shows the view and
 * re-applies the stored auto-resume flag. The real-video-start event hides the view and resets
 * that flag to true. Screen-mode events show or hide the view.
 */
package com.youku.cloud.player.controls;

import com.youku.cloud.base.AdTracker;
import com.youku.cloud.module.AdInfoList;
import com.youku.cloud.player.AdPluginManager;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;

import java.util.HashMap;
import java.util.Map;

public class AdControlPlugin extends AbsPlugin implements OnInflateListener {
    /**
     * Auto-resume wanted after the ad: re-applied at each ad start and set back to true when the
     * real video starts.
     */
    boolean autoResume = true;
    /**
     * Index of the ad now playing, taken from the last ad-play-start event; 0 when that event
     * carried no readable index.
     */
    private int adIndex = 0;
    private AdPreView adView;

    public AdControlPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        // The view gets this plugin as its controller, so listeners such as AdViewClickListener
        // and SelectToggleListener can call toggleFullScreen and setAutoResume.
        adView = new AdPreView(context.getActivity(), context.getLayerManager(), config.getLayerId());
        adView.setOnInflateListener(this);
        adView.setController(this);

        // Without this registration none of the @Subscribe handlers below would receive events.
        context.getEventBus().register(this);

        mAttachToParent = true;
    }

    /**
     * Casts the player's ad plugin manager to AdPluginManager, which throws ClassCastException if
     * another implementation is installed; getAdInfo relies on the same cast.
     */
    private void notifyAdCount(int count) {
        ((AdPluginManager) mPlayerContext.getPlayerCallback().getAdPluginManager()).setAdCount(count);
    }

    public int getAdIndex() {
        return adIndex;
    }

    public AdInfoList getAdInfo() {
        return ((AdPluginManager) mPlayerContext.getPlayerCallback().getAdPluginManager()).getAdInfoList();
    }

    public void postBackEvent() {
        mPlayerContext.getEventBus().post(new Event("kubus://button/back/"));
    }

    public void setAutoResume(boolean autoResume) {
        // The flag reaches the player as auto-play 1 or 0 only while the player reports state 7 or
        // 5. In any other state it is just stored until the next ad start calls this method again.
        if (mPlayerContext.getPlayerCallback().getCurrentState() == 7
                || mPlayerContext.getPlayerCallback().getCurrentState() == 5) {
            mPlayerContext.getPlayerCallback().setAutoPlay(autoResume ? 1 : 0);
        }
        this.autoResume = autoResume;
    }

    public void toggleFullScreen() {
        // When in full screen this switches to mode 0, otherwise to mode 1; onScreenModeChange
        // then shows or hides the view to match.
        if (ModeManager.isFullScreen(getPlayerContext())) {
            ModeManager.changeScreenMode(getPlayerContext(), 0);
        } else {
            ModeManager.changeScreenMode(getPlayerContext(), 1);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_ad_count_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onAdCountUpdate(Event event) {
        // Unboxing throws if the data is not a map with an Integer under "count"; the same value
        // feeds both the countdown and the manager.
        int adCount = (Integer) ((Map<String, Object>) event.data).get("count");
        adView.setCountdown(adCount);
        notifyAdCount(adCount);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_ad_play_end"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onAdPlayEnd(Event event) {

    }

    @Subscribe(eventType = {"kubus://player/notification/on_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onAdPlayStart(Event event) {
        // A null map, wrong type or missing "index" all end in the catch below and fall back to
        // index 0, the first ad.
        int index = 0;
        try {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> paramsMap = (HashMap<String, Object>) event.data;
            index = (Integer) paramsMap.get("index");
        } catch (Throwable e) {
            index = 0;
        }
        adIndex = index;

        // Tracking errors, including an index past the end of VAL, are swallowed so the view is
        // still shown.
        try {
            AdInfoList adInfoList = getAdInfo();
            AdTracker.reportAdPlay(adInfoList.VAL.get(index));
            // VSC tracking is sent only when the entry and its VSC are non-null and non-empty.
            if (adInfoList.VAL.get(index) != null && adInfoList.VAL.get(index).VSC != null
                    && !adInfoList.VAL.get(index).VSC.equalsIgnoreCase("")) {
                AdTracker.reportAdVsc(adInfoList.VAL.get(index));
            }
        } catch (Throwable e) {
            // tracking errors are ignored
        }
        adView.show();
        // Re-applies the stored flag now that an ad is playing, in case it was set while the
        // player was in a state that ignored it.
        setAutoResume(autoResume);
    }

    @Subscribe(eventType = {"kubus://advertisement/notification/ad_state_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onAdStateChanged(Event event) {

    }

    @Subscribe(eventType = {"kubus://player/notification/button/visibility/"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onButtonVisibilityChanged(Event event) {
        adView.updateButtons();
    }

    @Override
    public void onInflate() {
    }

    /**
     * Two handlers listen for the real-video-start event: this one hides the ad view.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealPlay(Event event) {
        adView.hide();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // Resets auto-resume so the next ad starts with it on, whatever the user chose during this
        // ad.
        setAutoResume(true);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Mode 0, the one toggleFullScreen picks when leaving full screen, shows the view; modes 1
        // and 2 hide it; any other mode leaves it as it is.
        int mode = (Integer) event.data;
        switch (mode) {
            case 0:
                adView.show();
                break;
            case 1:
            case 2:
                adView.hide();
                break;
            default:
                break;
        }
    }
}
