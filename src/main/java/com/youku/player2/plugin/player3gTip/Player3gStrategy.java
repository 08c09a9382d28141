/*
 * Decides whether playback on a cellular network must be held for a mobile-data prompt or a
 * carrier free-flow step. As a Task that runs before each player start, execute keeps the
 * TaskContext whenever interruption applies. It then finishes the context, posts a carrier
 * request, or posts the 3G tip request. continuePlay and changeQuality later finish the held
 * context or start the player directly. Event-bus subscriptions reset state for each request,
 * record the real video start and unregister the connectivity receiver when the player is
 * destroyed.
 */
package com.youku.player2.plugin.player3gTip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.player.util.PlayerLog;
import com.youku.player2.plugin.changequality.QualitySwitcher;
import com.youku.player2.videoinfo.VideoInfoHolder;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.Task;
import com.youku.playerservice.TaskContext;

import java.util.HashMap;

public class Player3gStrategy implements IPlayerService, Task<Void> {
    final PlayerContext playerContext;
    private Activity activity;
    private Context context;
    private BroadcastReceiver networkReceiver;
    /**
     * Start held by execute until continuePlay finishes it; null when nothing is waiting.
     */
    private TaskContext<Void> pendingInterceptCallback;
    PlayerController playerController;
    /**
     * True once the real video has started for the current request; sent as is_no_ad on a replay
     * and reset on every new request.
     */
    private boolean realVideoStarted = false;

    public Player3gStrategy(PlayerContext playerContext) {
        networkReceiver = new Network3gReceiver(this);
        this.activity = playerContext.getActivity();
        this.context = playerContext.getAppContext();
        this.playerController = playerContext.getPlayerCallback();
        this.playerContext = playerContext;
        this.playerContext.getEventBus().register(this);
        FreeFlowConfig.getInstance().init(playerContext.getActivity().getApplication());

        // The receiver is registered here, so the matching unregister depends on on_player_destroy
        // reaching onDestroy.
        registerNetworkReceiver();
    }

    /**
     * Returns true only when interruption applies and no free flow is active. The free-flow
     * branches act on their own: Unicom Wo or Changshi posts the Unicom pending-start request, and
     * the other free flows replay through replayForUps. Both return false, so callers must not
     * resume afterwards.
     */
    private boolean shouldPromptFor3g() {
        if (shouldInterrupt3g()) {
            if (Player3gUtil.isUnicomWoOrChangshiFreeFlow()) {
                playerContext.getEventBus().post(new Event("kubus://flow/request/china_unicom_pengding_start"));
                return false;
            } else if (Player3gUtil.isChinaUnicomFreeFlow() || Player3gUtil.isChinaMobileFreeFlow(context)
                    || Player3gUtil.isChinaTelecomFreeFlow(context)) {
                replayForUps();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void unregisterNetworkReceiver() {
        if (activity != null) {
            activity.unregisterReceiver(networkReceiver);
        }
    }

    private void postPlay3gTipRequest() {
        playerContext.getEventBus().post(new Event("kubus://flow/request/play_3g_tip_pengding_start"));
    }

    private void replayForUps() {
        PlayerLog.debugWithTag("Player3gStrategy", "replayForUPS");

        // The replay position is read before the player is stopped.
        int positionForReplay = playerController.getCurrentPosition();
        playerController.stop();

        Event event = new Event("kubus://player/request/request_player_replay");
        HashMap<String, Object> data = new HashMap<>();
        data.put("time", positionForReplay);
        // The replay request carries whether the real video had already started for this request.
        data.put("is_no_ad", realVideoStarted);
        event.data = data;
        playerContext.getEventBus().post(event);
        PlayerLog.debugWithTag("Player3gStrategy", "replayForUPS done");
    }

    /**
     * Called by Network3gReceiver when the network turns cellular during playback; posts the 3G
     * tip request only when shouldPromptFor3g returns true.
     */
    final void promptIf3g() {
        if (shouldPromptFor3g()) {
            postPlay3gTipRequest();
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (activity != null) {
            activity.registerReceiver(networkReceiver, filter);
        }
    }

    private boolean isWithinCachedRange() {
        // Position 5000 with index 8000 gives 5000 < 7000, so true; position 7500 gives false.
        return playerController.getCurrentPosition() < Player3gUtil.getYoukuVideoInfo(playerContext)
                .getCurrentIndex() - 1000;
    }

    public void continuePlay() {
        PlayerLog.debugWithTag("Player3gStrategy", "continuePlay");
        // Finishing the held context lets the intercepted start proceed, and clearing it prevents
        // a second finish. With nothing held, as after a mid-playback prompt, the player is
        // started directly.
        if (pendingInterceptCallback != null) {
            pendingInterceptCallback.finish();
            pendingInterceptCallback = null;
        } else {
            playerController.start();
        }
    }

    public void changeQuality(int quality) {
        if (quality == -1 || quality == playerController.getVideoInfo().getCurrentQuality()) {
            continuePlay();
            return;
        }

        PlayerLog.debugWithTag("Player3gStrategy", "changeVideoQuality");

        QualitySwitcher qualitySwitcher = (QualitySwitcher) playerContext
                .getService("video_quality_manager");
        // A missing quality service skips the switch but still reaches the resume logic below.
        if (qualitySwitcher != null) {
            qualitySwitcher.selectQuality(quality);
        }

        // A free-flow path already took over playback, so don't resume here
        if (shouldInterrupt3g()) {
            if (!shouldPromptFor3g()) {
                return;
            }
        }

        // Reached when no interruption applies, or when it applies without free flow; both cases
        // resume playback.
        continuePlay();
    }

    @Override
    public void execute(TaskContext<Void> callback) {
        PlayerLog.debugWithTag("Player3gStrategy", "intercept");

        // Stored before any branch so a posted prompt or carrier flow can later release the start
        // through continuePlay.
        pendingInterceptCallback = callback;

        if (shouldInterrupt3g()) {
            PlayerLog.debugWithTag("Player3gStrategy", "intercept, localInterruptCondition");
            boolean isUnicom = Player3gUtil.isChinaUnicomFreeFlow();
            boolean isMobile = Player3gUtil.isChinaMobileFreeFlow(context);
            boolean isTelecom = Player3gUtil.isChinaTelecomFreeFlow(context);

            // Mobile wins over Telecom, and Telecom over Unicom. Only Telecom finishes the start
            // at once; the other branches leave it held behind a posted request.
            if (isUnicom || isMobile || isTelecom) {
                if (isMobile) {
                    PlayerLog.debugWithTag("Player3gStrategy", "intercept chinaMobileFreeFlow");
                    playerContext.getEventBus().post(new Event("kubus://flow/request/china_mobile_pengding_start"));
                    PlayerLog.debugWithTag("Player3gStrategy", "intercept chinaMobileFreeFlow done");

                } else if (isTelecom) {
                    PlayerLog.debugWithTag("Player3gStrategy", "intercept ChinaTelecomFreeFlow");
                    pendingInterceptCallback = null;
                    callback.finish();
                } else if (isUnicom) {
                    PlayerLog.debugWithTag("Player3gStrategy", "intercept, chinaUnicomFreeFlow");
                    playerContext.getEventBus().post(new Event("kubus://flow/request/china_unicom_pengding_start"));
                    PlayerLog.debugWithTag("Player3gStrategy", "intercept, chinaUnicomFreeFlow done");
                }
            } else {
                PlayerLog.debugWithTag("Player3gStrategy", "intercept, meet3gInterruptCondition");
                postPlay3gTipRequest();
                PlayerLog.debugWithTag("Player3gStrategy", "intercept, meet3gInterruptCondition done");
            }
        } else {
            pendingInterceptCallback = null;
            callback.finish();
        }
    }

    /**
     * A video still downloading is exempt while the position is inside the cached range. Otherwise
     * interruption applies only on a connected non-Wi-Fi network when the video is not cached or
     * is still downloading. A fully cached video on cellular, Wi-Fi or no connection all give
     * false.
     */
    public boolean shouldInterrupt3g() {

        boolean shouldInterrupt = false;
        VideoInfoHolder vodVideoInfo = Player3gUtil.getYoukuVideoInfo(playerContext);

        PlayerLog.debugWithTag("Player3gStrategy", "is3GInterrupt iscached：" + vodVideoInfo.getPlayerInfo().isCached());
        PlayerLog.debugWithTag("Player3gStrategy", "is3GInterrupt isdownloading：" + vodVideoInfo.getPlayerInfo().isDownloading());
        if (vodVideoInfo.getPlayerInfo().isDownloading()) {// 播放离线视频的头部
            if (isWithinCachedRange()) {
                PlayerLog.debugWithTag("Player3gStrategy", "is3GInterrupt: play download");
                shouldInterrupt = false;
                return shouldInterrupt;

            }
        }

        if (Player3gUtil.isNetworkConnected(context) && !Player3gUtil.isWifiConnected(context)) {// 非wifi网络
            if (!vodVideoInfo.getPlayerInfo().isCached() || vodVideoInfo.getPlayerInfo().isDownloading()) {
                shouldInterrupt = true;
            }
        }

        return shouldInterrupt;

    }

    public void release() {
        unregisterNetworkReceiver();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        PlayerLog.debugWithTag("Player3gStrategy", "onDestroy");
        release();
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // The previous request's held start is dropped without being finished here, so a later
        // continuePlay starts the player directly.
        pendingInterceptCallback = null;
        realVideoStarted = false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        realVideoStarted = true;
    }
}
