package com.youku.cloud.player.controls;

import android.os.Build;

import com.youku.cloud.player.CloudPlayerConfig;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.plugin.changequality.QualityNameUtil;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.Arrays;
import java.util.Map;

/**
 * Drives the full-screen top bar: the title, back button, playback speed and quality label. The
 * player's event bus pushes title, visibility and quality changes into FullPlayerTopView, and the
 * view calls back into toggleSpeed, showQualityPanel and onBackClicked. Speed can be changed only
 * on devices that isSpeedSupported accepts. The quality button is turned off when the
 * CloudPlayerConfig locks quality.
 */
public class FullPlayerTopController extends AbsPlugin implements OnInflateListener {

    private FullPlayerTopView topView;
    /**
     * Matched against Build.MODEL with an exact, case-sensitive list lookup.
     */
    private String[] supportedModels = {
            "SM-G9200", "vivo X7", "HUAWEI NXT-TL00",
            "OPPO R9sk", "NX563J", "OPPO R7sm", "OPPO R9s Plus",
            "vivo X9Plus", "MI 5", "MHA-AL00", "PRO 6 Plus", "ONEPLUS A5000"
    };

    public FullPlayerTopController(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        topView = new FullPlayerTopView(playerContext.getAppContext(),
                playerContext.getLayerManager(), config.getLayerId());
        topView.setController(this);
        topView.setOnInflateListener(this);
        playerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Override
    public void onInflate() {
        // Runs when the lazy view is inflated and fills it from the current player state, because
        // events posted before inflation were not applied to it.
        topView.setTitle(getPlayerContext().getPlayerCallback().getVideoInfo().getVideoTitle());
        CloudPlayerConfig config = (CloudPlayerConfig) mPlayerContext.getPlayerCallback().getCloudConfig();
        topView.setQualityEnabled(!config.isQualityLocked());
        updateSpeedText();
        updateQualityText();
    }

    @Subscribe(eventType = "kubus://player/notification/button/visibility/", priority = 1, threadMode = ThreadMode.MAIN)
    public void onButtonVisibilityChanged(Event event) {
        topView.updateBackButton();
    }

    @Subscribe(
            eventType = {"kubus://player/notification/notify_control_show_change",
                    "kubus://player/notification/notify_control_bottom_show_change"},
            priority = 1, threadMode = ThreadMode.POSTING
    )
    public void onControlShowChange(Event event) {
        // The event data must be a non-null Boolean; null would throw NullPointerException when it
        // is unboxed.
        boolean show = (boolean) event.data;
        if (show) {
            topView.show();
        } else {
            topView.hide();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        // The event data is expected to be a Map that holds a VideoStreamSelector under
        // "video_url_info". The title is taken from there rather than from the video info.
        Map map = (Map) event.data;
        VideoStreamSelector streamSelector =
                (VideoStreamSelector) map.get("video_url_info");
        topView.setTitle(streamSelector.getVideoTitle());
    }

    public void toggleSpeed() {
        double playbackSpeed = getPlayerContext().getPlayerCallback().getPlaySpeed();
        double newSpeed = playbackSpeed;
        // The speed cycles 1.0 → 1.2 → 1.5 → 1.0, and 0.0 is treated as 1.0. Doubles are compared
        // exactly, so any other value such as 1.25 is set back unchanged.
        if (playbackSpeed == 1.0 || playbackSpeed == 0.0) {
            newSpeed = 1.2;
        } else if (playbackSpeed == 1.2) {
            newSpeed = 1.5;
        } else if (playbackSpeed == 1.5) {
            newSpeed = 1.0;
        }

        getPlayerContext().getPlayerCallback().setPlaySpeed(newSpeed);
        updateSpeedText();
    }

    public void updateSpeedText() {
        // Unsupported devices have the speed control hidden and its text left as it was. A speed
        // of 0 shows the plain label; otherwise the number is shown with an X, so 1.2 becomes
        // "1.2X".
        boolean supported = isSpeedSupported();
        topView.setBeisuVisible(supported);
        if (supported) {
            double speed = getPlayerContext().getPlayerCallback().getPlaySpeed();
            topView.setBeisuText(speed == 0 ? "倍速" : getPlayerContext().getPlayerCallback().getPlaySpeed() +
                    "X");
        }
    }

    // 3G/4G RAM devices always support speed; otherwise only the listed models
    public boolean isSpeedSupported() {
        // An exception from the RAM checks prints a stack trace and leads to false.
        try {
            return MediaPlayerProxy.is3GRAM() || MediaPlayerProxy.is4GRAM() || Arrays.asList(supportedModels)
                    .contains(Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event event) {
        updateQualityText();
    }

    private void updateQualityText() {
        int currentQuality = getPlayerContext().getPlayerCallback().getVideoInfo().getCurrentQuality();
        String qualityText = QualityNameUtil.formatQualityName(currentQuality);
        topView.setQualityText(qualityText);
    }

    public void showQualityPanel() {
        getPlayerContext().getEventBus().post(new Event("kubus://function/notification/change_quality_show"));
    }

    public void onBackClicked() {
        mPlayerContext.getEventBus().post(new Event("kubus://button/back/"));
    }
}
