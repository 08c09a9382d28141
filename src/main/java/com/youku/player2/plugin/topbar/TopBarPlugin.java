/*
 * Controls the full-screen top bar: its title, playback speed button and quality label, plus the
 * back, speed and quality click actions routed from the view. The constructor builds the view,
 * makes the plugin both its click and inflate listener, and registers on the event bus. The bar is
 * shown only in full screen, following screen mode changes and control show or hide events. Title,
 * speed and quality are filled on inflation, then refreshed on video info, quality change and
 * speed switch.
 */
package com.youku.player2.plugin.topbar;

import android.os.Build;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.plugin.changequality.QualityNameUtil;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.Arrays;
import java.util.Map;

public class TopBarPlugin extends AbsPlugin implements OnInflateListener {

    /**
     * Device model names compared by exact string equality against Build.MODEL in
     * isSpeedControlAvailable.
     */
    private String[] modelBlacklist = new String[]{
            "SM-G9200",
            "vivo X7",
            "HUAWEI NXT-TL00",
            "OPPO R9sk",
            "NX563J",
            "OPPO R7sm",
            "OPPO R9s Plus",
            "vivo X9Plus",
            "MI 5",
            "MHA-AL00",
            "PRO 6 Plus",
            "ONEPLUS A5000"};

    private TopBarView topView;

    public TopBarPlugin(PlayerContext pApp, PluginConfig pluginConfig) {
        super(pApp, pluginConfig);

        topView = new TopBarView(pApp.getAppContext(), pApp.getLayerManager(), pluginConfig.getLayerId());
        topView.setListener(this);
        topView.setOnInflateListener(this);
        pApp.getEventBus().register(this);

        mAttachToParent = true;
    }

    private void refreshQualityText() {
        // Reads the quality from the player's video info on every call, so the label follows the
        // latest quality change.
        VideoStreamSelector data = getPlayerContext().getPlayerCallback().getVideoInfo();
        String desc = QualityNameUtil.formatQualityName(data.getCurrentQuality());
        topView.setQualityText(desc);
    }

    public void exitFullScreen() {
        // Requests screen mode 0, the value for which updateVisibility hides this bar.
        ModeManager.changeScreenMode(getPlayerContext(), 0);
    }

    protected void updateVisibility(int screenMode) {
        if (screenMode == 0) {
            topView.hide();
        } else {
            topView.show();
        }
    }

    public void setControlsVisible(boolean visible){
        // Showing is skipped outside full screen, so a control show event in small screen leaves
        // the bar hidden; hiding is applied in every mode.
        if(visible){
            //仅在全屏状态下才需要show
            if(ModeManager.isFullScreen(getPlayerContext())){
                topView.show();
            }
        }else{
            topView.hide();
        }
    }

    public boolean isSpeedControlAvailable() {
        boolean isAvaliable = true;
        try {
            // Returns true when either RAM check passes; otherwise it returns true only if the
            // model string exactly matches an array entry. Any exception from these checks gives
            // false.
            if (!MediaPlayerProxy.is3GRAM() && !MediaPlayerProxy.is4GRAM()) {
                isAvaliable = Arrays.asList(modelBlacklist).contains(Build.MODEL);
            }
        } catch (Exception pE) {
            pE.printStackTrace();
            isAvaliable = false;
        }
        return isAvaliable;
    }

    public void switchPlaybackSpeed() {
        double curSpeed = getPlayerContext().getPlayerCallback().getPlaySpeed();
        double newSpeed = 1.5;
        // Cycles 1.0 or 0 to 1.2, 1.2 to 1.5, and 1.5 back to 1. Any other speed is set again
        // unchanged. The comparisons use exact double equality, so a value such as 1.25 falls into
        // the unchanged branch.
        if (curSpeed == 1.0 || curSpeed == 0) {
            newSpeed = 1.2;
        } else if (curSpeed == 1.2) {
            newSpeed = 1.5;
        } else if (curSpeed == 1.5) {
            newSpeed = 1;
        } else {
            newSpeed = curSpeed;
        }
        getPlayerContext().getPlayerCallback().setPlaySpeed(newSpeed);
        // Refreshes the button so it shows the speed just set.
        updateSpeedButton();
    }

    public void updateSpeedButton() {
        boolean isAvaliable = isSpeedControlAvailable();
        // When speed control is unavailable the button is hidden and its text is left as it was.
        this.topView.setSpeedVisible(isAvaliable);
        if (isAvaliable) {
            double curSpeed = getPlayerContext().getPlayerCallback().getPlaySpeed();
            // A speed of 0 shows the default label. Otherwise the double is printed followed by X,
            // e.g. 1.2 gives 1.2X and 1 gives 1.0X.
            String result = curSpeed == 0 ? "倍速" : getPlayerContext().getPlayerCallback().getPlaySpeed() + "X";
            this.topView.setSpeedText(result);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change",
            "kubus://player/notification/notify_control_bottom_show_change"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onControlShowChange(Event pEvent) {
        // Data must be a Boolean; null throws NullPointerException on unboxing.
        boolean controlShow = (Boolean) pEvent.data;
        setControlsVisible(controlShow);
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", threadMode = ThreadMode.POSTING, priority = 1)
    public void onGetVideoInfoSuccess(Event pEvent) {
        Map<String, Object> params = (Map<String, Object>) pEvent.data;
        // The title here comes from the event's video_url_info entry rather than from the player
        // callback.
        VideoStreamSelector data = (VideoStreamSelector) params.get("video_url_info");
        topView.setTitle(data.getVideoTitle());
    }

    @Override
    public void onInflate() {
        // Fills title, speed and quality once the view exists, because setTitle does not update an
        // uninflated view.
        VideoStreamSelector data = getPlayerContext().getPlayerCallback().getVideoInfo();
        String title = data.getVideoTitle();

        topView.setTitle(title);
        updateSpeedButton();

        refreshQualityText();
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", threadMode = ThreadMode.POSTING, priority = 1)
    public void onQualityChangeSuccess(Event pEvent) {
        refreshQualityText();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event pEvent) {
        Integer screenMode = (Integer) pEvent.data;
        // Null data is ignored; any mode other than 0 shows the bar.
        if (null != screenMode) {
            updateVisibility(screenMode);
        }
    }

    public void showQualityPanel() {
        // Posts an event so whichever plugin handles it can open the quality panel.
        getPlayerContext().getEventBus().post(new Event("kubus://function/notification/change_quality_show"));
    }


}
