/*
 * Follows one PlayerController's events and turns them into play statistics. A PlayerTrackListener
 * registered on the host calls in here, and each event is forwarded to the reporters of the
 * current PlayerStatistics. onNewRequest closes the previous play as a switch and creates a fresh
 * PlayerStatistics. Most handlers dereference player without a null check, so they rely on
 * onNewRequest having run first. trackVideoQuit and onRelease end a play with a quit code derived
 * from its state, and isRetryableError splits player errors into two reporting paths. postTask
 * runs work on a private HandlerThread, and an optional HeartBeatReporter receives network and
 * stream info.
 */
package com.youku.playerservice.statistics;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;

import com.youku.player.util.OrangeConfigProxy;
import com.youku.player.util.PlayerLog;
import com.youku.playerservice.NetworkEventAdapter;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.util.QualityTable;

public class PlayerTracker{

    Context context;
    /**
     * Created with this tracker and registered in the constructor both as a play-event listener
     * and as a player listener.
     */
    NetworkEventAdapter listener = new PlayerTrackListener(this);
    PlayerController host;
    boolean isSwitching;
    /**
     * Set by onPause and cleared by the next onInfo 8002, so the first start after a pause skips
     * parsing CDN info.
     */
    boolean isPaused;
    private Activity activity;

    final HandlerThread thread = new HandlerThread("PlayerTrack-Thread");

    public PlayerTracker(Activity activity, PlayerController host) {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive, so the Handler would have no looper.
        thread.start();
        handler = new Handler(thread.getLooper());
        this.host = host;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.host.addPlayEventListener(listener);
        this.host.addPlayerListener(listener);
        // The config default is "true", so the heartbeat is on unless the flag is set to another
        // value. When it is off, heartbeat stays null and notifyHeartbeat, updateHeartbeat and
        // onInfo skip it.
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

    /**
     * Null until the first onNewRequest; afterwards it always points at the statistics of the
     * current play.
     */
    PlayerStatistics player;

    public Activity getActivity() {
        return activity;
    }

    public PlayerController getHost() {
        return host;
    }

    /**
     * Chooses the quit code in this order. If mode is 0 or 1, the play succeeded and -998 is
     * reported. Otherwise a blocked play gives -995, and a play that never set hasSwitchedVideo
     * gives -997; each of these three calls reportEnd. The remaining case maps stopCode 1 to -993,
     * 2 to -994 and anything else to -991, and then resets the report. For example, mode 3 with
     * stopCode 2 on a switched play reports -994.
     */
    public void trackVideoQuit(boolean isBackPressed, int mode, int stopCode, VideoPlayInfo videoBuilderInfo, VideoStreamSelector currentVideoStreamInfo) {
        if(player == null){
            return;
        }

        videoBuilderInfo.getExtras().putString("quitType", isBackPressed?"返回":"切集");
        boolean isSuccess = (mode == 0 || mode == 1);

        // Closes the loading time before reporting, so the error record carries the loading
        // duration up to the quit.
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
            String code = "-998";
            if(stopCode != 2 && stopCode != 1){
                code = "-991";
            }else if (stopCode == 1) {
                code = "-993";
            } else if (stopCode == 2) {
                code = "-994";
            }
            player.errorReporter.reportError(activity, code, videoBuilderInfo, currentVideoStreamInfo, null);
            player.resetReport(currentVideoStreamInfo);
        }
    }

    /**
     * Uses the same order as trackVideoQuit but has no stop code. A null stream selector is
     * treated as a success (-998) and reported against the player's own session, and a switched
     * play always gets -991.
     */
    final void trackVideoSwitch(PlayerStatistics player, VideoStreamSelector currentVideoStreamInfo){
        PlayerLog.debugWithTag("NewPlayerTrack", "trackVideoSwitch ");
        if(player != null){
            // quitType is written into the player's session extras, whereas the later reports read
            // the stream's playback request. Only the null-selector branch passes the session
            // itself.
            player.getPlayerSession().getExtras().putString("quitType", "切集");
            if(currentVideoStreamInfo == null){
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
     * Both the category and the code must match. For example, (1006, 30010) and (1111, 14000) are
     * retryable, (1006, 20000) is not, and (1000, 30010) is not, because 1000 is not a listed
     * category.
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
     * The runnable runs on the PlayerTrack-Thread looper, not on the caller's thread.
     */
    final void postTask(Runnable runner) {
        handler.post(runner);
    }
    /**
     * A UPS error: reported with its mapped code before the view report, which then counts as
     * sent. The UPS failure also fails the ad request, so the ad tracker records it first.
     */
    final void reportError(int openTime, VideoPlayInfo videoPlayInfo, VideoStreamSelector videoInfo, PlayerError error, String code) {
        // openTime becomes ErrorState.code, so an open time of 29200, or a mapped error code of 0
        // with an open time of at least 10000, decides the reported code ahead of the string code.
        player.eventReporter.onUpsError(videoInfo, error);
        player.errorReporter.reportError(context, code, videoPlayInfo, videoInfo, new ErrorState(error, openTime, false));
        player.reportEnd(0, videoInfo);
        player.isReported = true;
    }

    final void onVideoInfoUpdate(VideoStreamSelector videoInfo) {
        player.eventReporter.onVideoInfoReady(videoInfo);
    }

    /**
     * A new play: the previous one is quit as a switch, then a fresh PlayerStatistics follows this
     * play.
     */
    final void onNewRequest(VideoStreamSelector videoInfo, VideoPlayInfo playVideoInfo, PlayTimeStatistics playTimeTrack) {
        trackVideoSwitch(player, videoInfo);
        // Uses the application context. initReport has to run on the new object before any other
        // event reaches it.
        player = new PlayerStatistics(context, playVideoInfo, host, this);
        player.initReport();
    }

    /** A replay is followed as a new play of the same video. */
    final void onReplay(VideoStreamSelector videoInfo, VideoPlayInfo playVideoInfo, PlayTimeStatistics playTimeTrack) {
        onNewRequest(videoInfo, playVideoInfo, playTimeTrack);
    }

    /** Stop or release of the player: the play time runs up to here. */
    final void onStop() {
        // Guarded because stop can arrive before any play has been requested.
        if (player != null) {
            player.updateVideoInfo();
        }
    }

    final void onPause() {
        // The flag is set before onStop so the next onInfo 8002 knows the start follows a pause.
        isPaused = true;
        onStop();
    }

    /**
     * The player is destroyed: the play is quit (a finished play as a normal end, mode 0, else by
     * the player's state) and its report ended.
     */
    final void onRelease(VideoStreamSelector videoInfo, VideoPlayInfo playVideoInfo, int currentState, int releaseState) {
        if (player == null) {
            return;
        }
        // A finished load is passed as mode 0 and so reported as a success. Otherwise the player's
        // current state decides, and the release state serves as the stop code; isBackPressed is
        // true, so quitType takes the back value.
        trackVideoQuit(true, player.loadTracker.finished ? 0 : currentState, releaseState, playVideoInfo, videoInfo);
        player.resetReport(videoInfo);
    }

    final void onCurrentPositionUpdate(int currentPosition, int duration) {
        player.reportSender.onProgress(currentPosition, duration);
    }

    final void onDropVideoFrames(int totalNum) {
        player.playbackMonitor.reportDrop(totalNum);
    }

    /** The end of loading: a stall ends and the loading time is closed. */
    final void onEndLoading(Object obj, VideoStreamSelector videoInfo) {
        // A null object keeps the previous loading-end message.
        if (obj != null) {
            player.errorReporter.setLoadingEndMsg(obj);
        }
        player.playbackMonitor.endImpairment(videoInfo);
        // Ends the loading interval, so loading2backtime covers the time up to the end of this
        // stall.
        player.errorReporter.markLoadEnd();
    }

    final void onStartPlayAD(int playTime) {
        player.eventReporter.onPreAdStart(playTime);
    }

    final void onEndPlayAD(int playTime) {
        player.eventReporter.onPreAdEnd(playTime);
    }

    final void onStartPlayMidAD(int playTime) {
        player.eventReporter.onMidAdStart(playTime);
    }

    final void onEndPlayMidAD(int playTime) {
        player.eventReporter.onMidAdEnd(playTime);
    }

    /**
     * A network error of the player (what, extra, msg). Ad errors are only recorded by the ad
     * tracker; retryable ones are reported with their error object; every other ends the report.
     */
    final void onError(MediaPlayer mediaPlayer, int what, int extra, int msg, Object obj, VideoStreamSelector videoInfo, VideoPlayInfo playVideoInfo) {
        PlayerLog.debugWithTag("NewPlayerTrack", "onError  what=" + what + " extra=" + extra + "\uFF0C msg =" + msg);
        // A true result means the error belonged to an ad and was fully handled, so the play
        // report is left untouched.
        if (player.eventReporter.onAdPlayError(mediaPlayer, what, extra, msg, obj, playVideoInfo, videoInfo)) {
            PlayerLog.debugWithTag("NewPlayerTrack", "onError  \u5E7F\u544A\u5F02\u5E38");
            return;
        }
        if (isRetryableError(what, extra)) {
            // For code 14000 the object's text is stored as the shared description of 14000, which
            // getErrorDescription then returns for every later report of that code.
            if (extra == 14000) {
                QualityTable.getAltNameMap().put(Integer.valueOf(14000), String.valueOf(obj));
            } else if (obj != null) {
                player.errorReporter.setErrorMsg(obj);
            }
            player.reportError(what, extra, playVideoInfo, videoInfo);
        }
        // Runs for every non-ad error, whether or not it was reported above.
        player.resetReport(videoInfo);
    }

    /**
     * A player error (what, extra). What 400 (no network while loading) is not reported; other
     * errors that are not retryable are, and the report ends.
     */
    final void onError(MediaPlayer mediaPlayer, int what, int extra, VideoStreamSelector videoInfo, VideoPlayInfo playVideoInfo) {
        PlayerLog.debugWithTag("NewPlayerTrack", "onError  what=" + what + " extra=" + extra);
        if (what == 400) { // for MEDIA_LOADING_NO_NETWORK
            PlayerLog.debugWithTag("NewPlayerTrack", "MEDIA_LOADING_NO_NETWORK, do not report");
            return;
        }
        // The opposite of the network onError: here only non-retryable errors are reported, and
        // the report is reset either way.
        if (!isRetryableError(what, extra)) {
            player.reportError(what, extra, playVideoInfo, videoInfo);
        }
        player.resetReport(videoInfo);
    }

    final void onInfo(int what, int arg1, int arg2, Object obj, long nativeMainThread, VideoPlayInfo playVideoInfo) {
        PlayerLog.debugWithTag("NewPlayerTrack", "onInfo:" + what + " arg1:" + arg1 + " arg2:" + arg2 + " obj:" + obj
                + " native_MainThread:" + nativeMainThread);
        // Unlisted codes are ignored.
        switch (what) {
            case 4:
                if (player != null) {
                    player.reportSender.setExtraParams(String.valueOf(obj));
                }
                break;
            case 1032:
                if (heartbeat != null) {
                    heartbeat.parseStreamInfo(String.valueOf(obj));
                }
                break;
            case 3200:
                // Each loop is reported as its own play: a new request followed by a real start.
                if (playVideoInfo != null) {
                    // The loop index is raised before the new request, so the record for the new
                    // loop carries the updated count.
                    int index = playVideoInfo.getExtras().getInt("loopPlayIndex") + 1;
                    playVideoInfo.getExtras().putInt("loopPlayIndex", index);
                }
                // The new request must come before the real start, because onRealVideoStart works
                // on the player that the new request creates.
                listener.onNewRequest(playVideoInfo);
                listener.onRealVideoStart();
                break;
            case 8002:
                if (playVideoInfo != null) {
                    // arg1 is stored as text under isPlayFromCache and arg2 as the AASC flag,
                    // which the heartbeat also receives.
                    playVideoInfo.getExtras().putString("isPlayFromCache", String.valueOf(arg1));
                    playVideoInfo.getExtras().putInt("enableAASC", arg2);
                }
                if (heartbeat != null) {
                    heartbeat.setAascEnabled(arg2);
                }
                // The video start is recorded only when not paused.
                if (!isPaused) {
                    // CDN info is parsed together with the native main-thread value passed to
                    // onInfo.
                    player.loadTracker.parseCdnInfo(obj, nativeMainThread);
                }
                isPaused = false;
                break;
            case 60001:
                // Code 60001 carries the network value in arg1, and code 60002 carries the speed
                // message in obj.
                notifyHeartbeat(arg1);
                break;
            case 60002:
                updateHeartbeat(obj);
                break;
            default:
                break;
        }
    }

    /**
     * The real start of the video: the play time runs from here, and the view report ("begin") is
     * sent.
     */
    final void onRealVideoStart(VideoStreamSelector videoInfo) {
        PlayerLog.debugWithTag("NewPlayerTrack", "onRealVideoStart");
        // The order is fixed: the play start is recorded, then the load tracker is prepared, and
        // then the begin report is sent with reportEnd(2).
        player.onPlayStarted(videoInfo);
        player.loadTracker.onPrepare();
        player.reportEnd(2, videoInfo);
    }

    final void onVideoCurrentIndexUpdate(int currentIndex) {
        player.loadTracker.setUrlIndex(currentIndex);
    }
}
