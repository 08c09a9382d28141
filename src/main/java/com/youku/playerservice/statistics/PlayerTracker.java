package com.youku.playerservice.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.youku.player.util.OrangeConfigProxy;
import com.youku.player.util.PlayerLog;
import com.youku.playerservice.NetworkEventAdapter;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;

/**
 * Owns a background thread for tracking work and routes quit and switch events to the current
 * PlayerStatistics; quit does nothing while none is set.
 */
public class PlayerTracker{

    Context context;
    NetworkEventAdapter listener = new PlayerTrackListener(this);
    PlayerController host;
    boolean isSwitching;
    boolean isPaused;
    private Activity activity;

    final HandlerThread thread = new HandlerThread("PlayerTrack-Thread");

    public PlayerTracker(Activity activity, PlayerController host) {
        // The thread must be started before its looper is taken for the handler.
        thread.start();
        handler = new Handler(thread.getLooper());
        this.host = host;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.host.addPlayEventListener(listener);
        this.host.addPlayerListener(listener);
        // Heartbeat reporting is on unless the config sets enable_heartbeat to something other
        // than "true". When it is off, heartbeat stays null and the heartbeat calls do nothing.
        if (OrangeConfigProxy.getInstance().getConfig("player_common_config",
                "enable_heartbeat",
                "true").equals("true")) {
            heartbeat = new HeartBeatReporter(this.host);
        }
    }

    final void notifyHeartbeat(int network) {
        if (heartbeat != null) {
            heartbeat.setNetWorkIncome(network);
        }
    }

    final void updateHeartbeat(Object msg) {
        if (heartbeat != null) {
            heartbeat.setNetWorkSpeed(msg);
        }
    }

    PlayerStatistics player;

    public Activity getActivity() {
        return activity;
    }

    public PlayerController getHost() {
        return host;
    }

    public void trackVideoQuit(boolean isBackPressed, int mode, int stopCode, VideoPlayInfo videoBuilderInfo, VideoStreamSelector currentVideoStreamInfo) {
        if(player == null){
            return;
        }

        // quitType must be set before reporting, since the error track reads it from these extras.
        videoBuilderInfo.getExtras().putString("quitType", isBackPressed?"返回":"切集");
        // Modes 0 and 1 count as a normal end.
        boolean isSuccess = (mode == 0 || mode == 1);

        // Closes the loading interval so loading2backtime covers the time up to the quit.
        player.errorReporter.markLoadEnd();
        if (isSuccess) {
            player.errorReporter.reportError(activity, "-998", videoBuilderInfo, currentVideoStreamInfo, null);
            player.reportEnd(0, currentVideoStreamInfo);
        } else if(player.eventReporter.isPlayBlocked()){
            player.errorReporter.reportError(activity, "-995", videoBuilderInfo, currentVideoStreamInfo, null);
            player.reportEnd(1, currentVideoStreamInfo);
        }else if(!player.hasSwitchedVideo){
            player.errorReporter.reportError(activity, "-997", videoBuilderInfo, currentVideoStreamInfo, null);
            player.reportEnd(1, currentVideoStreamInfo);
        }else{
            // stopCode 1 maps to -993, 2 to -994, and anything else to -991.
            String code = "-998";
            if(stopCode != 2 && stopCode != 1){
                code = "-991";
            }else if (stopCode == 1) {
                code = "-993";
            } else if (stopCode == 2) {
                code = "-994";
            }
            player.errorReporter.reportError(activity, code, videoBuilderInfo, currentVideoStreamInfo, null);
            // In this branch the report is reset instead of ended.
            player.resetReport(currentVideoStreamInfo);
        }
    }

    final void trackVideoSwitch(PlayerStatistics player, VideoStreamSelector currentVideoStreamInfo){
        PlayerLog.debugWithTag("NewPlayerTrack", "trackVideoSwitch ");
        if(player != null){
            player.getPlayerSession().getExtras().putString("quitType", "切集");
            if(currentVideoStreamInfo == null){
                // Without a selector the session serves as the play info.
                player.errorReporter.reportError(activity, "-998", player.getPlayerSession(), null, null);
                player.reportEnd(0, currentVideoStreamInfo);
            }else if(player.eventReporter.isPlayBlocked()){
                player.errorReporter.reportError(activity, "-995", currentVideoStreamInfo.getPlaybackRequest(), currentVideoStreamInfo, null);
                player.reportEnd(1, currentVideoStreamInfo);
            }else if(!player.hasSwitchedVideo){
                player.errorReporter.reportError(activity, "-997", currentVideoStreamInfo.getPlaybackRequest(), currentVideoStreamInfo, null);
                player.reportEnd(1, currentVideoStreamInfo);
            }else{
                player.errorReporter.reportError(activity, "-991", currentVideoStreamInfo.getPlaybackRequest(), currentVideoStreamInfo, null);
                player.resetReport(currentVideoStreamInfo);
            }
        }
    }

    private final Handler handler;

    /**
     * Returns true only when both the category and the code are in the listed sets. For example,
     * 1006 with 30005 is true, while 1006 with 20000 is false.
     */
    final boolean isRetryableError(int category, int code) {
        boolean isMainArg = category == 1006 || category == 1010 || category == 2004 || category == 1023 || category == 1111;

        if (!isMainArg) {
            return false;
        }
        boolean isSubArg = (code >= 30000 && code < 40000) || (code >= 11010 && code <= 11017) || code == 14000;
        if (isSubArg) {
            return true;
        }
        return false;
    }

    HeartBeatReporter heartbeat;

    /**
     * Runs the task on the tracker thread, not on the caller's thread.
     */
    final void postTask(Runnable runner) {
        handler.post(runner);
    }
}
