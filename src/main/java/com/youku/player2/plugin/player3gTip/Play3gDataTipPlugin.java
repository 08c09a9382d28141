/*
 * Shows a short tip that playback is using mobile data, with an estimate of how much data the rest
 * of the video will use. A show request from the event bus displays the tip at once if the player
 * is playing; otherwise it sets pendingShow, and the tip appears at the next real video start. A
 * new play request clears the flag and hides the tip. Each display is reported to analytics and is
 * hidden again after three seconds by a main-thread handler.
 */
package com.youku.player2.plugin.player3gTip;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.youku.analytics.Analytics;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.util.PlayerLog;
import com.youku.playerservice.PlayerController;

import java.util.HashMap;

public class Play3gDataTipPlugin extends AbsPlugin implements Play3gTipPresenter {
    private PlayerController playerController;

    /**
     * Set when a show request arrives while the player is not playing; cleared by onRealVideoStart
     * once the tip is shown and by onNewRequest.
     */
    private boolean pendingShow = false;

    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread whatever thread posted
     * the tip.
     */
    private Handler handler = new Handler(Looper
            .getMainLooper());

    Play3gTipView tipView;

    public Play3gDataTipPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // The view gets this plugin as its presenter; Play3gDataTipView casts it to
        // Play3gTipPresenter, which this class implements.
        this.tipView = new Play3gDataTipView(playerContext.getAppContext(), playerContext.getLayerManager(), mLayerId);
        tipView.setPresenter(this);

        playerController = playerContext.getPlayerCallback();
        playerContext.getEventBus().register(this);

        mAttachToParent = true;
    }

    private void showTip() {
        // When the current quality is 99, the tip is skipped while the event bus reports the
        // quality-change tip as showing.
        if (playerController.getVideoInfo().getCurrentQuality() == 99 && isShowingQualityTip()) {
            return;
        }
        int currentQuality = playerController.getVideoInfo().getCurrentQuality();
        int progress = playerController.getCurrentPosition();
        int duration = playerController.getDuration();
        long sizeCurrent = playerController.getVideoInfo().getCurrentBitStream() != null ? playerController.getVideoInfo()
                .getCurrentBitStream().getSize() : 0;
        PlayerLog.debugWithTag("Play3gDataTipPlugin", "show3gDataTip currentQuality=" + currentQuality
                + " progress=" + progress + " duration=" + duration + " sizeCurrent=" + sizeCurrent);
        // The stream size is scaled by the unplayed fraction, then divided by 1024 twice. Size
        // 104857600, duration 600000 and position 150000 give 78643200 and then 75, shown as
        // "75M". A missing bit stream gives size 0, which selects the plain message.
        float sizeRest = (float) (sizeCurrent * (duration - progress) * 1.0f / duration / 1024 / 1024);

        CharSequence format;
        if (ModeManager.isFullScreen(mPlayerContext)) {
            if (sizeRest > 0) {
                format = Html.fromHtml("<big>正在使用移动流量,当前视频消耗<font color=#2692ff>" + Player3gUtil.formatMb(sizeRest) + "M</font></big>");
            } else {
                format = Html.fromHtml("正在使用移动流量观看");
            }
            trackTip("a2h08.8165823.fullplayer.cellular_toast", "ShowContent", format.toString());
        } else {
            if (sizeRest > 0) {
                format = Html.fromHtml("正在使用移动流量,当前视频消耗<font color=#2692ff>" + Player3gUtil.formatMb(sizeRest) + "M</font>");
            } else {
                format = Html.fromHtml("正在使用移动流量观看");
            }
            trackTip("a2h08.8165823.smallplayer.cellular_toast", "ShowContent", format.toString());
        }
        tipView.showTip(format, ModeManager.isFullScreen(mPlayerContext));

        // Clearing earlier callbacks restarts the three-second timer, so a hide scheduled for a
        // previous tip cannot cut this one short.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.hide();
            }
        }, 3000);
    }

    private void trackTip(String spm, String objectType, String content) {
        // Without video info there are no video or show ids to report, so nothing is tracked.
        if (playerController == null || playerController.getVideoInfo() == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("spm", spm);
        map.put("object_case", content);
        map.put("vid", playerController.getVideoInfo().getVideoEncodeId());
        map.put("showid", playerController.getVideoInfo().getEncodeId());
        Analytics.trackEvent("page_playpage", 2201, objectType, "", "", map);
    }

    /**
     * Sends a synchronous event-bus request; only a 200 response's Boolean body counts, and any
     * exception or other code gives false.
     */
    public boolean isShowingQualityTip() {
        Event event = new Event(
                "kubus://audio/request/is_showing_change_quality_tip");
        try {
            Response response = mPlayerContext.getEventBus()
                    .request(event, null);
            if (response.code == 200) {
                return (Boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // Clearing the flag stops a tip requested for the previous video from appearing when the
        // new one starts.
        pendingShow = false;
        if (tipView != null) {
            tipView.hide();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        if (pendingShow) {
            PlayerLog.debugWithTag("Play3gDataTipPlugin", "show3gDataTip");
            showTip();
            pendingShow = false;
        }
    }

    @Subscribe(eventType = "kubus://flow/request/show_3g_data_tip", priority = 1, threadMode = ThreadMode.POSTING)
    public void show3gDataTip(Event event) {
        PlayerLog.debugWithTag("Play3gDataTipPlugin", "tend to show3gDataTip");

        if (playerController != null && playerController.isPlaying()) {
            showTip();
        } else {
            // A null controller also takes this pending path.
            pendingShow = true;
        }
    }
}
