/*
 * Drives one native media player for a single request at a time. playVideo checks and records the
 * request, then gets stream info in one of two ways: it builds it from preloaded data, or it runs
 * the registered play-info tasks and then a data loader. onGetVideoInfoSuccess hands that info to
 * the player, reports tuning parameters and runs the pre-callback tasks. The controller registers
 * itself for nearly every player callback, tracks an integer state in currentState and lastState,
 * and passes each event on to playEventListeners or statsListeners. Hookable operations copy a
 * task list, append one terminal action and hand the list to a TaskChain starting at index 0.
 */
package com.youku.playerservice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;

import com.ut.device.UTDevice;
import com.youku.nativeplayer.NativePlayerConfig;
import com.youku.player.util.NetworkRetryConfig;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.player.util.PlayerLog;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.playerservice.statistics.PlayStatistics;
import com.youku.playerservice.statistics.PlayTimeStatistics;
import com.youku.playerservice.statistics.forward.PlayStatisticsCommitter;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.uplayer.AssSubtitle;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnScreenShotFinishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativePlayerController implements StatsListener, PlayerListener2, PlayerController {
    /**
     * TAG is public and not final, so any code can reassign the tag used by this class's log
     * lines.
     */
    public static String TAG = NativePlayerController.class.getSimpleName();

    private Context context;
    /**
     * Created in the constructor and not reassigned in this file; most methods dereference it
     * without a null check.
     */
    BaseMediaPlayer mediaPlayer;
    /**
     * Null until stream info arrives through onGetVideoInfoSuccess, through onGetVideoInfoFailed
     * when the error carries a selector, or through the preloaded branch of playVideoInternal.
     * onRealVideoStart, onVideoSizeChanged, onQualityChangeSuccess and replay dereference it
     * without a check, so they depend on one of those having run.
     */
    VideoStreamSelector videoStreamSelector;

    /**
     * Listener lists are dispatched on the player's thread while release clears them on the main
     * thread, so each dispatch walks a snapshot.
     */
    List<PlayerListener2> playEventListeners = new CopyOnWriteArrayList();
    List<StatsListener> statsListeners = new CopyOnWriteArrayList();
    /**
     * Cleared by onSeekComplete, onRealVideoStart, stop and releasePlayer. While it is true,
     * position updates are dropped, and a release or stop from state 8 records releaseState 1.
     */
    boolean isSeeking;
    /**
     * Set through setPlayStatistics, which also passes it to the player. Every use here is
     * null-guarded except createDataLoader, which forwards whatever value is current at that
     * moment.
     */
    PlayTimeStatistics playTimeStatistics;
    /**
     * Bound to the main looper; in this class it is only used by destroy to drop pending posts.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The request last passed to playVideoInternal. onGetVideoInfoSuccess reads its stream type,
     * so a request must have been started before stream info is delivered.
     */
    protected VideoPlayInfo videoPlayInfo;
    /**
     * Each list below holds the tasks that run ahead of one terminal action: preCallbacks before
     * PlayInfoReadyTask, seekCallbacks before SeekAction, errorCallbacks and playerErrorCallbacks
     * before the two error notifiers, releaseCallbacks before StartAction, loadingCallbacks before
     * the loading notifiers, frameRateCallbacks before DataSourceSwitchAction, playInfoCallbacks
     * before UpsRequestTask and completionCallbacks before CompletionAction.
     */
    private List<Task<Void>> preCallbacks = new ArrayList();
    private List<Task<Integer>> seekCallbacks = new ArrayList();
    private List<Task<PlaybackEvent>> errorCallbacks = new ArrayList();
    private List<Task<PlaybackEvent>> playerErrorCallbacks = new ArrayList();
    private List<Task<Void>> releaseCallbacks = new ArrayList();
    private List<Task<Void>> loadingCallbacks = new ArrayList();
    private List<Task<Integer>> frameRateCallbacks = new ArrayList();
    private List<Task<VideoPlayInfo>> playInfoCallbacks = new ArrayList();
    private List<Task<Void>> completionCallbacks = new ArrayList();
    private PlayRequest playRequest;
    /**
     * Stays 0.0 until a speed other than an initial 1.0 is set, so 0.0 means no speed has been
     * applied yet; onQualityChangeSuccess reapplies only a nonzero value.
     */
    private double playSpeed;
    /**
     * Cleared for each request in playVideoInternal and set by onRealVideoStart; isRealVideoStart
     * exposes it.
     */
    private boolean realVideoStarted;
    private List<String> pendingLogs = null;
    /**
     * Loader for the current request. stop cancels it, and so does the start of playVideoInternal;
     * the preloaded branch does not create a new one, so the cancelled loader stays in the field.
     */
    protected SourceCallback dataLoader;
    /**
     * When a factory is set and it returns a non-null loader, that loader replaces the default
     * UpsVideoInfoRequest.
     */
    protected CallbackFactory loaderFactory;
    private OnCombineVideoListener combineVideoListener;
    private OnScreenShotFinishListener screenShotListener;
    /**
     * Built last in the constructor with this controller as its argument; dispatchEvent forwards
     * quality changes to it.
     */
    private QualityController qualityController;

    /**
     * State codes as set in this file: 1 request started, 2 stream info ready, 3 video info
     * reported through onGetVideoInfoFailed, 5 pre-roll ad, 6 main video started, 7 mid-roll ad, 9
     * paused, 10 released, 11 stopped. Codes 4 and 8 are only read here.
     */
    int currentState = 0;
    /**
     * The state that onEndLoading restores; see that method for which state changes also update
     * this field.
     */
    int lastState = 0;
    /**
     * Written only when stop or releasePlayer runs from state 8: 1 if a seek was in progress, 2
     * otherwise. Other stops and releases leave its old value in place.
     */
    public int releaseState = 0;

    /**
     * Integer keys map to string values, and reportPlayerParams hands the whole map to the player.
     * The concurrent map allows puts and reads from different threads without extra locking.
     */
    private Map<Integer, String> playerParams = new ConcurrentHashMap();
    private Map<String, Object> extras = new HashMap<>();

    /**
     * The player receives the request's settings first. Native config is then initialised with the
     * request's uid, and this controller registers as the player's listener. An M3u8Builder
     * becomes the default URL provider, which setUrlResolver or setPlayerEventListener can replace
     * later.
     */
    public NativePlayerController(Context context, PlayRequest playRequest) {
        this.context = context;
        this.playRequest = playRequest;

        this.mediaPlayer = new BaseMediaPlayer();
        this.mediaPlayer.setPlayerSettings(this.playRequest);
        NativePlayerConfig.init("YoukuNativePlayer", this.playRequest.getUid(), context);
        registerPlayerCallbacks();
        this.mediaPlayer.setUrlProvider(new M3u8Builder());
        this.mediaPlayer.setPlayMode(playRequest.getPlayMode());
        qualityController = new QualityController(this);
    }

    // Hits when the base64 digit at length-4 of the id falls within the given percentage of 64.
    private String isHitByPercent(String str, int i) {
        // Integer division scales the percentage to a count of alphabet characters out of 64: 50
        // gives 32, 2 gives 1, 1 gives 0 and 100 gives 64. So a value of 1 never hits, and 100
        // hits every character in the alphabet.
        int i2 = ((i * 64) / 100);
        // A null id, an id of four characters or fewer, or a scaled count of zero or less all give
        // "0". The count is zero when the config value is 0 or failed to parse.
        if (str == null || str.length() <= 4 || i2 <= 0) {
            return "0";
        }
        // Example: at 50 percent the limit is 32, so a character at alphabet index 25 hits and one
        // at index 40 does not. A character not in the alphabet gives -1 and misses.
        int indexOf = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+".indexOf(str.charAt(str.length() - 4));
        return (indexOf < 0 || indexOf >= i2) ? "0" : "1";
    }

    // Hits when the base64 digit at length-4 of the id, modulo 10, is one of the buckets.
    private String isHitByBuckets(String str, int[] iArr) {
        // Example: a character at alphabet index 37 falls in bucket 7. A character not in the
        // alphabet yields -1, and Java's remainder keeps it at -1, so it can only match a bucket
        // listed as -1.
        int indexOf = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+".indexOf(str.charAt(str.length() - 4)) % 10;
        // A null bucket array matches nothing and gives "0".
        if (iArr != null) {
            for (int i : iArr) {
                if (indexOf == i) {
                    return "1";
                }
            }
        }
        return "0";
    }

    /**
     * Turns a comma list such as "1,3,5" into {1, 3, 5}; a trailing comma is dropped by split. Any
     * piece that is not a plain integer makes the whole result null, which sends
     * reportPlayerParams to the percentage rule. This includes " 3" with a space and empty pieces,
     * as in "" or "1,,3". A null input also returns null.
     */
    private int[] parseBuckets(String str) {
        int[] iArr = null;
        if (str != null) {
            try {
                String[] split = str.split(",");
                iArr = new int[split.length];
                for (int i = 0; i < split.length; i++) {
                    iArr[i] = Integer.parseInt(split[i]);
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return iArr;
    }

    /**
     * States 0 to 3, 10 and 11 only log. State 4 releases the player through reset instead of
     * pausing. Every other state, including an already paused 9, notifies listeners, records 9 in
     * both state fields and calls the player's pause.
     */
    private void pause() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "pause");
        com.youku.playerservice.util.PlayerLog.debug("pause");
        if (currentState == 10 || currentState == 11 || currentState == 0 || currentState == 1 || currentState == 3 || currentState == 2) {
            PlayerLog.errorWithTag(LogTag.TAG_PLAYER, "pause in wrong state, mCurrentState=" + currentState);
        } else if (currentState == 4) {
            reset();
        } else {
            currentState = 9;
            lastState = currentState;
            onPlayerPause();
            this.mediaPlayer.pause();
        }
    }

    /**
     * The controller itself is registered for nearly every callback. The no-track loading status
     * and the per-minute network speed go through LoadingStatusForwarder and PlayerNetworkListener
     * instead, both built around this controller.
     */
    private void registerPlayerCallbacks() {
        this.mediaPlayer.setBufferingUpdateListener(this);
        this.mediaPlayer.setCompletionListener(this);
        this.mediaPlayer.setRealVideoCompletionListener(this);
        this.mediaPlayer.setErrorListener(this);
        this.mediaPlayer.setPreparedListener(this);
        this.mediaPlayer.setSeekCompleteListener(this);
        this.mediaPlayer.setVideoSizeChangedListener(this);
        this.mediaPlayer.setCurrentPositionUpdateListener(this);
        this.mediaPlayer.setScreenShotFinishListener(this);
        this.mediaPlayer.setCombineVideoListener(this);
        this.mediaPlayer.setAdPlayListener(this);
        this.mediaPlayer.setPostADPlayListener(this);
        this.mediaPlayer.setAdCountListener(this);
        this.mediaPlayer.setMidADPlayListener(this);
        this.mediaPlayer.setRealVideoStartListener(this);
        this.mediaPlayer.setLoadingStatusListener(this);
        this.mediaPlayer.setLoadingStatusListenerNoTrack(new LoadingStatusForwarder(this));
        this.mediaPlayer.setTimeoutListener(this);
        this.mediaPlayer.setInfoListener(this);
        this.mediaPlayer.setNetworkSpeedListener(this);
        this.mediaPlayer.setNetworkSpeedPerMinute(new PlayerNetworkListener(this));
        this.mediaPlayer.setPositionListener(this);
        this.mediaPlayer.setVideoIndexUpdateListener(this);
        this.mediaPlayer.setVideoRealIpUpdateListener(this);
        this.mediaPlayer.setConnectDelayListener(this);
        this.mediaPlayer.setQualityChangeListener(this);
        this.mediaPlayer.setHttp302DelayListener(this);
        this.mediaPlayer.setIsInitialListener(this);
        this.mediaPlayer.setVideoIndexUpdateListener(this);
        this.mediaPlayer.setNetworkErrorListener(this);
        this.mediaPlayer.setPreLoadPlayListener(this);
        this.mediaPlayer.setVideoCurrentIndexUpdateListener(this);
        this.mediaPlayer.setCdnSwitchListener(this);
        this.mediaPlayer.setCpuUsageListener(this);
        this.mediaPlayer.setSliceUpdateListener(this);
        this.mediaPlayer.setSubtitleListener(this);
    }

    /**
     * Falls back to UpsVideoInfoRequest when no factory is set or the factory returns null. The
     * fallback receives playTimeStatistics as it is at this moment, so setPlayStatistics has to
     * run before the request starts for that loader to see it.
     */
    protected SourceCallback createDataLoader(VideoPlayInfo videoPlayInfo) {
        if (this.loaderFactory != null) {
            SourceCallback create = this.loaderFactory.createSourceCallback(videoPlayInfo);
            if (create != null) {
                return create;
            }
        }
        return new UpsVideoInfoRequest(this.context, this.playRequest, this.playTimeStatistics);
    }

    /**
     * Runs only when the player is not in simple mode. playerParams is a field and is never
     * cleared here; the interactive drama key is removed when it does not apply, and the other
     * keys are written again on each call.
     */
    private void reportPlayerParams() {
        int parseInt;
        if (!isPlayerSupported()) {
            boolean z;
            try {
                // A NullPointerException from the statistics check is treated as disabled, so key
                // 62 becomes "0".
                z = PlayStatisticsCommitter.isStatisticEnabled("vpm", "playHeartbeat");
            } catch (NullPointerException e) {
                e.printStackTrace();
                z = false;
            }
            this.playerParams.put(Integer.valueOf(62), z ? "1" : "0");
            // Key 63 is written only when a context exists; without one, any value from an earlier
            // call stays in the map.
            if (this.context != null) {
                String hitByBuckets;
                // A usable bucket list takes precedence. The percentage rule is used only when the
                // list is missing or fails to parse. videoStreamSelector is dereferenced here, so
                // onGetVideoInfoSuccess must assign it before calling this method.
                int[] parseBuckets = parseBuckets(OrangeConfigProxy.getInstance().getConfig(NetworkRetryConfig.getConfigName(this.videoStreamSelector.isVerticalVideo()), "enabled_user_buckets_v2", null));
                if (parseBuckets != null) {
                    hitByBuckets = isHitByBuckets(UTDevice.getUtdid(this.context), parseBuckets);
                    PlayerLog.debugWithTag(TAG, "hitAdaptiveSpeedV2:" + hitByBuckets);
                } else {
                    // Percentage fallback. A missing key yields "0", and a non-numeric value
                    // leaves parseInt at 0; in both cases isHitByPercent returns "0".
                    String config = OrangeConfigProxy.getInstance().getConfig(NetworkRetryConfig.getConfigName(this.videoStreamSelector.isVerticalVideo()), "enabled_user_buckets", "0");
                    parseInt = 0;
                    try {
                        parseInt = Integer.parseInt(config);
                    } catch (NumberFormatException e2) {
                        e2.printStackTrace();
                    }
                    hitByBuckets = isHitByPercent(UTDevice.getUtdid(this.context), parseInt);
                    PlayerLog.debugWithTag(TAG, "hitAdaptiveSpeed:" + hitByBuckets);
                }
                this.playerParams.put(Integer.valueOf(63), hitByBuckets);
            }
            // Key 91 copies the ENABLE_REPORT_BUFFERSET string from the request's extras, or "0"
            // when it is absent.
            this.playerParams.put(Integer.valueOf(91), getPlayerConfig().getExtras().getString("ENABLE_REPORT_BUFFERSET", "0"));
            if (!(this.videoStreamSelector == null || !this.videoStreamSelector.isInteractiveDrama())) {
                this.playerParams.put(Integer.valueOf(107), "1");
            } else {
                this.playerParams.remove(Integer.valueOf(107));
            }
            // The whole map goes to the player on each run, including keys left over from earlier
            // calls.
            this.mediaPlayer.setPlaybackParams(this.playerParams);
        }
    }

    /**
     * Tasks from addReleaseCallback run ahead of StartAction. The list is copied, so tasks added
     * while the chain runs do not join this run.
     */
    private void runPrepareChain() {
        List arrayList = new ArrayList(this.releaseCallbacks);
        arrayList.add(new StartAction(this));
        new TaskChain(arrayList, 0).finish();
    }

    /**
     * Covers states 5 through 9. isActive differs by including state 4 and leaving out the paused
     * state 9.
     */
    private boolean isBusyState() {
        return this.currentState == 6 || this.currentState == 8 || this.currentState == 9 || this.currentState == 5 || this.currentState == 7;
    }

    /**
     * The state check only logs. The SeekAction chain runs in every state, and the target position
     * is also passed as the chain argument.
     */
    private void seekToPosition(int i) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "seekTo " + i);
        com.youku.playerservice.util.PlayerLog.debug("seekTo " + i);
        if (this.currentState == 0 || this.currentState == 1 || this.currentState == 3) {
            PlayerLog.errorWithTag(LogTag.TAG_PLAYER, "seekTo in wrong state, mCurrentState=" + this.currentState);
        }
        List arrayList = new ArrayList(this.seekCallbacks);
        arrayList.add(new SeekAction(this, i));
        new TaskChain(arrayList, 0, Integer.valueOf(i)).finish();
    }

    /**
     * States 0 to 3 and 10 change only releaseState and isSeeking. State 11 is not in that list,
     * so a stopped player is still paused and released here.
     */
    void releasePlayer() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "release");
        com.youku.playerservice.util.PlayerLog.debug("release");
        if (this.currentState == 8) {
            if (this.isSeeking) {
                this.releaseState = 1;
            } else {
                this.releaseState = 2;
            }
        }
        this.isSeeking = false;
        if (this.currentState != 10 && this.currentState != 0 && this.currentState != 2 && this.currentState != 1 && this.currentState != 3) {
            // The player is paused and listeners hear onPlayerRelease before the state moves to 10
            // and the player is released.
            this.mediaPlayer.pause();
            onPlayerRelease();
            // Both branches release the player and enter state 10. The second branch is reached
            // when the voice is 0 outside ad states 5 and 7, and it also sets the voice back to 1
            // after the release.
            if (this.mediaPlayer.getVoice() != 0 || this.currentState == 7 || this.currentState == 5) {
                this.currentState = 10;
                this.lastState = this.currentState;
                this.mediaPlayer.release();
                return;
            }
            this.currentState = 10;
            this.lastState = this.currentState;
            this.mediaPlayer.release();
            PlayerLog.debugWithTag(TAG, "静音状态，release操作要恢复不静音");
            this.mediaPlayer.setVoice(1);
        }
    }

    @Override
    public double getPlaySpeed() {
        return this.playSpeed;
    }

    /**
     * Returns the larger of the selector's duration and the player's, or the player's when there
     * is no selector. Example: selector 120000 ms and player 119500 ms give 120000; equal values
     * return the player's.
     */
    @Override
    public int getDuration() {
        if (this.videoStreamSelector == null || this.videoStreamSelector.getDurationMs() <= this.mediaPlayer.getDuration()) {
            return this.mediaPlayer.getDuration();
        }
        return this.videoStreamSelector.getDurationMs();
    }

    @Override
    public VideoStreamSelector getVideoInfo() {
        return this.videoStreamSelector;
    }

    @Override
    public VideoPlayInfo getPlayRequest() {
        return this.videoPlayInfo;
    }

    @Override
    public StreamUrlResolver getPlayerConfigPlayer() {
        return this.mediaPlayer.getUrlProvider();
    }

    @Override
    public PlayRequest getPlayerConfig() {
        return this.playRequest;
    }

    @Override
    public PlayTimeStatistics getPlayStatistics() {
        return this.playTimeStatistics;
    }

    @Override
    public void onPlayStart() {
        for (PlayerListener2 onPlayStart : this.playEventListeners) {
            onPlayStart.onPlayStart();
        }
    }

    @Override
    public void setPlaySpeed(double d) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "setPlaySpeed:" + d);
        com.youku.playerservice.util.PlayerLog.debug("setPlaySpeed:" + d);
        if (this.playSpeed != 0.0d || d != 1.0d) {
            this.playSpeed = d;
            this.mediaPlayer.setPlaySpeed(d);
        }
    }

    @Override
    public void seekTo(int i) {
        seekToPosition(i);
    }

    @Override
    public void setVideoRendCutMode(int i, float f, float f2) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVideoRendCutMode(i, f, f2);
        }
    }

    @Override
    public void changeVideoSize(int i, int i2) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "changeVideoSize:" + i + "x" + i2);
        com.youku.playerservice.util.PlayerLog.debug("changeVideoSize:" + i + "x" + i2);
        this.mediaPlayer.changeVideoSize(i, i2);
    }

    @Override
    public void onProgressUpdate(int i, int i2, int i3) {
        for (PlayerListener2 onProgressUpdate : this.playEventListeners) {
            onProgressUpdate.onProgressUpdate(i, i2, i3);
        }
    }

    /**
     * Passes the option number and value straight to the player as a property; neither is checked
     * here.
     */
    public void setPlayerOption(int i, String str) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setProperty(i, str);
        }
    }

    /**
     * Both arguments go unchanged to the quality controller built in the constructor.
     */
    @Override
    public void dispatchEvent(int i, boolean z) {
        qualityController.changeQuality(i, z);
    }

    /**
     * The player itself serves as the holder's callback, so surface lifecycle events go straight
     * to it and not through this controller.
     */
    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        surfaceView.getHolder().addCallback(this.mediaPlayer);
    }

    /**
     * The player is both the texture listener and the holder of the view; surface texture events
     * do not pass through this controller.
     */
    @Override
    public void setTextureView(TextureView textureView) {
        textureView.setSurfaceTextureListener(this.mediaPlayer);
        this.mediaPlayer.setTextureView(textureView);
    }

    /**
     * A selector carried by the error replaces the current one, so listeners and later calls see
     * its data; without one, the previous selector stays. State 3 then keeps pause, stop and
     * release from touching the player.
     */
    @Override
    public void onGetVideoInfoFailed(PlayerError playerError) {
        if (playerError.getStreamSelector() != null) {
            this.videoStreamSelector = playerError.getStreamSelector();
        }
        this.currentState = 3;
        this.lastState = this.currentState;
        for (PlayerListener2 onVideoInfoReady : this.playEventListeners) {
            onVideoInfoReady.onGetVideoInfoFailed(playerError);
        }
    }

    /**
     * Stores the selector and gives it to the player with its flags, then enters state 2 in
     * currentState only. After that it notifies listeners, reports parameters, and finally runs
     * the pre-callback tasks ahead of PlayInfoReadyTask.
     */
    @Override
    public void onGetVideoInfoSuccess(VideoStreamSelector videoStreamSelector) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "播放信息获取成功");
        com.youku.playerservice.util.PlayerLog.debug("播放信息获取成功");
        PlayFlowTrace.step("RequestDone");
        this.videoStreamSelector = videoStreamSelector;
        this.mediaPlayer.setMediaInfo(videoStreamSelector);
        this.mediaPlayer.setPlaybackFlagsWithStreamType(videoStreamSelector.isVerticalVideo(), videoStreamSelector.isDrmOrHdForced(), false, true, videoStreamSelector.isPanorama(), this.videoPlayInfo.getStreamType());
        this.currentState = 2;
        if (this.playTimeStatistics != null) {
            this.playTimeStatistics.onBeforeVideoInfoGetted();
        }
        for (PlayerListener2 onStreamInfoReady : this.playEventListeners) {
            onStreamInfoReady.onGetVideoInfoSuccess(videoStreamSelector);
        }
        reportPlayerParams();
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "播放信息获取成功+1");
        PlayFlowTrace.step("VideoInfoGettedDone");
        List arrayList = new ArrayList(this.preCallbacks);
        arrayList.add(new PlayInfoReadyTask(this));
        new TaskChain(arrayList, 0).finish();
    }

    /**
     * Adds to statsListeners, not playEventListeners. Null and duplicates are not checked, so a
     * listener added twice receives each statistics event twice.
     */
    @Override
    public void addPlayerListener(StatsListener statsListener) {
        this.statsListeners.add(statsListener);
    }

    @Override
    public void addPreCallback(Task<Void> task) {
        this.preCallbacks.add(task);
    }

    /**
     * Empty: playVideoInternal forwards onNewRequest to listeners, but this controller ignores it
     * when called as a listener itself.
     */
    @Override
    public void onNewRequest(VideoPlayInfo videoPlayInfo) {
    }

    /**
     * Null is rejected with a log line. Duplicates are not checked, so a listener added twice
     * hears every event twice.
     */
    @Override
    public void addPlayEventListener(PlayerListener2 playerListener2) {
        if (playerListener2 != null) {
            this.playEventListeners.add(playerListener2);
        } else {
            PlayerLog.errorWithTag(TAG, "error! addPlayEventListener() playEventListener == null ");
        }
    }

    /**
     * Inserts at the head, so this listener hears each event before the ones already registered;
     * there is no null check here.
     */
    @Override
    public void addPlayEventListenerFirst(PlayerListener2 playerListener2) {
        this.playEventListeners.add(0, playerListener2);
    }

    /**
     * Replaces the player's URL provider, including the M3u8Builder installed by the constructor.
     */
    @Override
    public void setPlayerEventListener(StreamUrlResolver providerQueryListener) {
        this.mediaPlayer.setUrlProvider(providerQueryListener);
    }

    /**
     * The base answer is false. With canPlayFromCache also false, every non-preloaded request in
     * this class goes through runPlayCallbacks.
     */
    protected boolean canUseCache(VideoPlayInfo videoPlayInfo) {
        return false;
    }

    /**
     * Play-info tasks run with the request as the chain argument, and UpsRequestTask with the
     * given loader comes last.
     */
    protected void runPlayCallbacks(SourceCallback sourceCallback, VideoPlayInfo videoPlayInfo) {
        List arrayList = new ArrayList(this.playInfoCallbacks);
        arrayList.add(new UpsRequestTask(this, sourceCallback, videoPlayInfo));
        new TaskChain(arrayList, 0, videoPlayInfo).finish();
    }

    /**
     * Returns false without a selector, otherwise the selector's isPanorama value; getPlayerCount
     * uses this to choose between the selector's count and 1.
     */
    public boolean hasVideoInfo() {
        return this.videoStreamSelector != null ? this.videoStreamSelector.isPanorama() : false;
    }

    public boolean canPlayFromCache(VideoPlayInfo videoPlayInfo) {
        return false;
    }

    /**
     * Hook called just before the loader is created for a non-preloaded request; it does nothing
     * here.
     */
    protected void onPlayRequestStart(VideoPlayInfo videoPlayInfo) {
    }

    /**
     * Runs the frame-rate tasks ahead of DataSourceSwitchAction, with -1 as the chain argument.
     */
    public void runSeekChain() {
        List arrayList = new ArrayList(this.frameRateCallbacks);
        arrayList.add(new DataSourceSwitchAction(this));
        new TaskChain(arrayList, 0, Integer.valueOf(-1)).finish();
    }

    /**
     * Example: a panorama selector reporting 4 players gives 4; every other case gives 1.
     */
    public int getPlayerCount() {
        return hasVideoInfo() ? getVideoInfo().getPlayerCount() : 1;
    }

    public boolean isPlayerSupported() {
        return this.mediaPlayer.isSimpleMode();
    }

    /**
     * The player receives the same object, so the controller and the player record into one
     * statistics instance.
     */
    @Override
    public void setPlayStatistics(PlayTimeStatistics playTimeStatistics) {
        this.playTimeStatistics = playTimeStatistics;
        this.mediaPlayer.setPlayStatistics(this.playTimeStatistics);
    }

    /**
     * States 4 to 8 count as active; the paused state 9 does not.
     */
    @Override
    public boolean isActive() {
        return this.currentState == 4 || this.currentState == 5 || this.currentState == 6 || this.currentState == 8 || this.currentState == 7;
    }

    /**
     * Outside states 5 to 9 the player is not queried and 0.0 is returned.
     */
    @Override
    public double getAvgVideoBitrate() {
        if (isBusyState()) {
            return this.mediaPlayer.getAvgVideoBitrate();
        }
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "getAvgVideoBitrate in invalid state:" + this.currentState);
        return 0.0d;
    }

    @Override
    public int getCurrentBufferCount() {
        return this.mediaPlayer.getVideoWidth();
    }

    @Override
    public double getVideoFrameRate() {
        if (isBusyState()) {
            return this.mediaPlayer.getVideoFrameRate();
        }
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "getVideoFrameRate in invalid state:" + this.currentState);
        return 0.0d;
    }

    @Override
    public void onPlayerPause() {
        for (PlayerListener2 onPlayerPause : this.playEventListeners) {
            onPlayerPause.onPlayerPause();
        }
    }

    @Override
    public int currentState() {
        return this.mediaPlayer.getCurrentPosition();
    }

    public int getVideoWidth() {
        return this.mediaPlayer.getVideoWidth();
    }

    @Override
    public void setLoopCount(int i) {
        this.mediaPlayer.setVoice(i);
    }

    @Override
    public void addReleaseCallback(Task<Void> task) {
        this.releaseCallbacks.add(task);
    }

    /**
     * A null request or an empty vid throws before anything changes. stop runs first, so the
     * previous playback and loader end before the new request resets the state.
     */
    @Override
    public void playVideo(VideoPlayInfo videoPlayInfo) {
        if (videoPlayInfo == null || TextUtils.isEmpty(videoPlayInfo.vid)) {
            throw new IllegalArgumentException("Invalid playVideoInfo");
        }
        stop();
        playVideoInternal(videoPlayInfo);
    }

    /**
     * Starts the trace, resets the shared statistics, sets state 1 in both fields, clears
     * realVideoStarted, stores the request, cancels the old loader and tells listeners of the new
     * request. Then one of two things happens. The preloaded branch builds the selector locally
     * and reports success or failure before returning. Otherwise a loader is created and the
     * play-info chain runs.
     */
    protected void playVideoInternal(VideoPlayInfo videoPlayInfo) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "playVideo:" + videoPlayInfo.vid);
        com.youku.playerservice.util.PlayerLog.debug("playVideo:" + videoPlayInfo.vid);
        PlayFlowTrace.start();
        PlayStatistics.reset();
        this.currentState = 1;
        this.lastState = this.currentState;
        this.realVideoStarted = false;
        this.videoPlayInfo = videoPlayInfo;
        if (this.dataLoader != null) {
            this.dataLoader.cancel();
        }
        PlayFlowTrace.step("ADControlRelease");
        for (PlayerListener2 onPlayInfoSet : this.playEventListeners) {
            onPlayInfoSet.onNewRequest(videoPlayInfo);
        }
        PlayFlowTrace.step("VideoInfoGettingDone");
        // Preloaded requests skip the network stage. The selector comes from getVideo when
        // present, otherwise from getVideoInfo, and the request's metadata is then copied onto it.
        if (videoPlayInfo.isPreloaded()) {
            videoPlayInfo.getExtras().putString("preloadInfo", "playDirectly");
            PlayerLog.debugWithTag("LogTag.TAG_PLAYER", "StartPlayTrack ups预缓存起播");
            if (videoPlayInfo.getVideo() != null) {
                this.videoStreamSelector = new VideoStreamSelector(videoPlayInfo.getVideo());
                this.videoStreamSelector.syncInfo.sourceTag = videoPlayInfo.getSourceTag();
                this.videoStreamSelector.syncInfo.sourceName = videoPlayInfo.getSourceName();
                this.videoStreamSelector.setCurrentQuality(videoPlayInfo.getQuality());
                this.videoStreamSelector.setExternalDrmKey(videoPlayInfo.statistics());
            } else if (videoPlayInfo.getVideoInfo() != null) {
                this.videoStreamSelector = new VideoStreamSelector(videoPlayInfo.getVideoInfo(), videoPlayInfo.startTime(), videoPlayInfo.getSourceType());
                this.videoStreamSelector.setCurrentQuality(videoPlayInfo.getQuality());
            }
            // A negative start position leaves the selector's own start position in place.
            if (videoPlayInfo.getStartPosition() >= 0) {
                this.videoStreamSelector.setStartPosition(videoPlayInfo.getStartPosition());
            }
            this.videoStreamSelector.setPlaybackRequest(videoPlayInfo);
            this.videoStreamSelector.setVideoTitle(videoPlayInfo.getVideoTitle());
            this.videoStreamSelector.setVideoEncodeId(videoPlayInfo.getVideoEncodeId());
            this.videoStreamSelector.setEncodeId(videoPlayInfo.getEncodeId());
            // Play mode 4 marks the video as vertical; any other mode clears the flag.
            this.videoStreamSelector.setVerticalVideo(videoPlayInfo.playMode() == 4);
            this.videoStreamSelector.setPanorama(videoPlayInfo.panorama);
            // Both request timestamps are taken back to back, because no request is made on this
            // branch.
            if (this.playTimeStatistics != null) {
                this.playTimeStatistics.onStartReqUps();
                this.playTimeStatistics.onEndReqUps();
            }
            // Unsupported devices get an error unless this is a preview.
            if (DeviceUtil.isSupportedDevice(this.context) || videoPlayInfo.isPreview) {
                onGetVideoInfoSuccess(this.videoStreamSelector);
                return;
            }
            // An unsupported device gets error code 400 through onGetVideoInfoFailed, which moves to
            // state 3.
            PlayerError playerError = new PlayerError(this.videoStreamSelector);
            playerError.setErrorCode(400);
            onGetVideoInfoFailed(playerError);
            return;
        }
        onPlayRequestStart(videoPlayInfo);
        this.dataLoader = createDataLoader(videoPlayInfo);
        // With the base canPlayFromCache and canUseCache both false, this always reaches
        // runPlayCallbacks. If a subclass returns true from canUseCache for a non-live request,
        // only a log line is written here and no request is issued.
        if (!canPlayFromCache(videoPlayInfo)) {
            PlayFlowTrace.step("startRequest");
            if (videoPlayInfo.isLive() || !canUseCache(videoPlayInfo)) {
                if (this.playTimeStatistics != null) {
                    this.playTimeStatistics.onPlayRequest();
                }
                runPlayCallbacks(this.dataLoader, videoPlayInfo);
                PlayerLog.debugWithTag("LogTag.TAG_PLAYER", " Un---UseGoPlayCacheManager");
                return;
            }
            PlayerLog.debugWithTag("LogTag.TAG_PLAYER", " UseGoPlayCacheManager");
        }
    }

    /**
     * Moves the selector's start position to the full duration, then runs the completion chain
     * with a null player, so completion tasks must accept null. onStartPlayPostAD calls this when
     * the quality is 9.
     */
    public void completeAdPlayback() {
        this.videoStreamSelector.setStartPosition(this.videoStreamSelector.getDurationMs());
        onCompletion(null);
    }

    /**
     * Completion tasks run before CompletionAction, which also receives the player argument.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        List arrayList = new ArrayList(this.completionCallbacks);
        arrayList.add(new CompletionAction(this, mediaPlayer));
        new TaskChain(arrayList, 0).finish();
    }

    @Override
    public int getCurrentState() {
        return this.currentState;
    }

    @Override
    public int getCurrentPosition() {
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getVideoHeight() {
        return this.mediaPlayer.getVideoHeight();
    }

    /**
     * Only state 6 counts; ads in states 5 and 7 and state 8 report false.
     */
    @Override
    public boolean isPlaying() {
        return this.currentState == 6;
    }

    @Override
    public boolean isReleased() {
        return this.currentState == 10;
    }

    @Override
    public void setUrlResolver(StreamUrlResolver resolver) {
        setPlayerEventListener(resolver);
    }

    @Override
    public void setVolume(int volume) {
        this.mediaPlayer.setVoice(volume);
    }

    /**
     * Same as prepare: the release-callback tasks run, then StartAction.
     */
    @Override
    public void start() {
        prepare();
    }

    /**
     * Goes through reset to releasePlayer. Listeners stay registered, unlike after destroy.
     */
    @Override
    public void release() {
        reset();
    }

    @Override
    public void onLoadingStart() {
        for (PlayerListener2 listener : this.playEventListeners) {
            listener.onLoadingStart();
        }
    }

    @Override
    public void onLoadingEnd() {
        for (PlayerListener2 listener : this.playEventListeners) {
            listener.onLoadingEnd();
        }
    }

    @Override
    public void onPlayHeartTwentyInterval() {
        for (PlayerListener2 listener : this.playEventListeners) {
            listener.onPlayHeartTwentyInterval();
        }
    }

    @Override
    public void onPlayHeartSixtyInterval() {
        for (PlayerListener2 listener : this.playEventListeners) {
            listener.onPlayHeartSixtyInterval();
        }
    }

    @Override
    public void reset() {
        releasePlayer();
    }

    @Override
    public void destroy() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "destroy");
        com.youku.playerservice.util.PlayerLog.debug("destroy");
        // Posts pending on the main handler are dropped. Listeners then get onPlayerDestroy and are
        // cleared, so no later event reaches them.
        this.mainHandler.removeCallbacksAndMessages(null);
        onPlayerDestroy();
    }

    /**
     * Listeners are notified from a snapshot, and then both lists are emptied. A listener that
     * registers itself during onPlayerDestroy is removed by the clear as well.
     */
    @Override
    public void onPlayerDestroy() {
        for (PlayerListener2 onPlayerDestroy : this.playEventListeners) {
            onPlayerDestroy.onPlayerDestroy();
        }
        this.playEventListeners.clear();
        this.statsListeners.clear();
    }

    /**
     * Cancels the loader in every state, even when the player is left alone. States 0 to 3, 10 and
     * 11 stop after the releaseState and isSeeking updates. Otherwise listeners hear
     * onPlayerRelease and the state moves to 11.
     */
    @Override
    public void stop() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "stop");
        com.youku.playerservice.util.PlayerLog.debug("stop");
        if (this.dataLoader != null) {
            this.dataLoader.cancel();
        }
        if (this.currentState == 8) {
            if (this.isSeeking) {
                this.releaseState = 1;
            } else {
                this.releaseState = 2;
            }
        }
        this.isSeeking = false;
        if (this.currentState == 11 || this.currentState == 10 || this.currentState == 0 || this.currentState == 2 || this.currentState == 1 || this.currentState == 3) {
            return;
        }
        onPlayerRelease();
        // Both branches stop the player in state 11. Only when the voice is 0 outside ad states 5
        // and 7 is the voice also set back to 1 afterwards.
        if (this.mediaPlayer.getVoice() != 0 || this.currentState == 7 || this.currentState == 5) {
            this.currentState = 11;
            this.lastState = this.currentState;
            this.mediaPlayer.stop();
            return;
        }
        this.currentState = 11;
        this.lastState = this.currentState;
        this.mediaPlayer.stop();
        PlayerLog.debugWithTag(TAG, "正片播放时为静音状态，stop操作要恢复不静音");
        this.mediaPlayer.setVoice(1);
    }

    /**
     * Releases the player, rewinds the selector to 0, notifies onReplay and prepares again. A
     * selector must already exist, because it is dereferenced without a check.
     */
    @Override
    public void replay() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "replay");
        com.youku.playerservice.util.PlayerLog.debug("replay");
        reset();
        this.videoStreamSelector.setStartPosition(0);
        onReplay();
        prepare();
    }

    @Override
    public void prepare() {
        runPrepareChain();
    }

    @Override
    public boolean isSeeking() {
        return this.isSeeking;
    }

    @Override
    public boolean isPaused() {
        return this.currentState == 9;
    }

    /**
     * A new UserInfo wraps the request on every call.
     */
    @Override
    public UserInfo getUserInfo() {
        return new UserInfo(this.playRequest);
    }

    @Override
    public int getReleaseState() {
        return this.releaseState;
    }

    @Override
    public void pausePlayback() {
        pause();
    }

    /**
     * Statistics callbacks like this one are passed to every stats listener and change no
     * controller state.
     */
    @Override
    public void onAd302Delay(int i) {
        for (StatsListener onAd302Delay : this.statsListeners) {
            onAd302Delay.onAd302Delay(i);
        }
    }

    @Override
    public void onAdConnectDelay(int i) {
        for (StatsListener onAdConnectDelay : this.statsListeners) {
            onAdConnectDelay.onAdConnectDelay(i);
        }
    }

    @Override
    public void onPlayerRelease() {
        for (PlayerListener2 onPlayerRelease : this.playEventListeners) {
            onPlayerRelease.onPlayerRelease();
        }
    }

    @Override
    public void onSeekStart() {
        for (PlayerListener2 onSeekStart : this.playEventListeners) {
            onSeekStart.onSeekStart();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        for (PlayerListener2 onBufferingUpdate : this.playEventListeners) {
            onBufferingUpdate.onBufferingUpdate(mediaPlayer, i);
        }
    }

    @Override
    public void onCdnSwitch() {
        for (StatsListener onCdnSwitch : this.statsListeners) {
            onCdnSwitch.onCdnSwitch();
        }
    }

    /**
     * Combine callbacks go to one optional listener and are dropped when none is set.
     */
    @Override
    public void onCombineError(int i) {
        if (this.combineVideoListener != null) {
            this.combineVideoListener.onCombineError(i);
        }
    }

    @Override
    public void onCombineProgress(int i) {
        if (this.combineVideoListener != null) {
            this.combineVideoListener.onCombineProgress(i);
        }
    }

    @Override
    public void onCombineVideoFinish() {
        if (this.combineVideoListener != null) {
            this.combineVideoListener.onCombineVideoFinish();
        }
    }

    @Override
    public void onCountUpdate(int i) {
        for (PlayerListener2 onCountUpdate : this.playEventListeners) {
            onCountUpdate.onCountUpdate(i);
        }
    }

    @Override
    public void onCpuUsage(int i) {
        for (StatsListener onCpuUsage : this.statsListeners) {
            onCpuUsage.onCpuUsage(i);
        }
    }

    /**
     * Positions are dropped while seeking or after stop or release. Otherwise each position
     * becomes the selector's start position, so the selector holds the last position delivered to
     * listeners until replay rewinds it to 0.
     */
    @Override
    public void onCurrentPositionUpdate(int i, int i2) {
        if (this.isSeeking) {
            PlayerLog.errorWithTag(LogTag.TAG_PLAYER, "player is isSeeking, do not update currentPosition:" + i);
        } else if (this.currentState == 10 || this.currentState == 11) {
            PlayerLog.errorWithTag(LogTag.TAG_PLAYER, "player is released, do not update currentPosition:" + i);
        } else {
            this.videoStreamSelector.setStartPosition(i);
            for (PlayerListener2 onCurrentPositionUpdate : this.playEventListeners) {
                onCurrentPositionUpdate.onCurrentPositionUpdate(i, i2);
            }
        }
    }

    @Override
    public void onDropVideoFrames(int i) {
        for (StatsListener onDropVideoFrames : this.statsListeners) {
            onDropVideoFrames.onDropVideoFrames(i);
        }
    }

    /**
     * Restores currentState from lastState. lastState is updated together with currentState for
     * states 1, 3, 6, 9, 10 and 11, but states 2, 5 and 7 set only currentState. So loading that
     * ends during an ad returns to the state recorded before the ad.
     */
    @Override
    public void onEndLoading(Object obj) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onEndLoading");
        com.youku.playerservice.util.PlayerLog.debug("onEndLoading");
        if (this.currentState == 10 || this.currentState == 11) {
            PlayerLog.errorWithTag(LogTag.TAG_PLAYER, "onEndLoading in wrong state, mCurrentState=" + this.currentState);
            return;
        }
        this.currentState = this.lastState;
        for (PlayerListener2 onEndLoading : this.playEventListeners) {
            onEndLoading.onEndLoading(obj);
        }
    }

    /**
     * Ad callbacks return false in every case.
     */
    @Override
    public boolean onEndPlayAD(int i) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onEndPlayAD");
        com.youku.playerservice.util.PlayerLog.debug("onEndPlayAD");
        for (PlayerListener2 onEndPlayAD : this.playEventListeners) {
            onEndPlayAD.onEndPlayAD(i);
        }
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int i) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onEndPlayMidAD");
        com.youku.playerservice.util.PlayerLog.debug("onEndPlayMidAD");
        for (PlayerListener2 onEndPlayMidAD : this.playEventListeners) {
            onEndPlayMidAD.onEndPlayMidAD(i);
        }
        return false;
    }

    /**
     * Listeners hear this only while the selector has a post video; after onStartPlayPostAD clears
     * it at quality 9, they do not.
     */
    @Override
    public boolean onEndPlayPostAD(int i) {
        if (!(this.videoStreamSelector == null || !this.videoStreamSelector.hasAfterVideo())) {
            for (PlayerListener2 onEndPlayPostAD : this.playEventListeners) {
                onEndPlayPostAD.onEndPlayPostAD(i);
            }
        }
        return false;
    }

    /**
     * Unlike the three-argument onError, this variant leaves playback running and uses
     * playerErrorCallbacks; the event payload carries all four values.
     */
    @Override
    public void onError(MediaPlayer mediaPlayer, int i, int i2, int i3, Object obj) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "OnNetworkError what:" + i + "  extra:" + i2 + " msg:" + i3 + " obj:" + obj);
        com.youku.playerservice.util.PlayerLog.debug("OnNetworkError what:" + i + "  extra:" + i2 + " msg:" + i3 + " obj:" + obj);
        List arrayList = new ArrayList(this.playerErrorCallbacks);
        arrayList.add(new ErrorWithPayloadNotifier(this, mediaPlayer, i, i2, i3, obj));
        new TaskChain(arrayList, 0, new PlaybackEvent(i, i2, i3, obj)).finish();
    }

    /**
     * Stops playback first, so error tasks run after the player has moved to state 11 if it was
     * playing. It then reports through errorCallbacks, with 0 and null filling the missing payload
     * fields, and always returns true.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onError what:" + i + "  extra:" + i2);
        com.youku.playerservice.util.PlayerLog.debug("onError what:" + i + "  extra:" + i2);
        stop();
        List arrayList = new ArrayList(this.errorCallbacks);
        arrayList.add(new ErrorNotifier(this, mediaPlayer, i, i2));
        new TaskChain(arrayList, 0, new PlaybackEvent(i, i2, 0, null)).finish();
        return true;
    }

    @Override
    public void onInfo(int i, int i2, int i3, Object obj, long j) {
        for (StatsListener onInfo : this.statsListeners) {
            onInfo.onInfo(i, i2, i3, obj, j);
        }
    }

    @Override
    public void onIsInitial(int i) {
        for (StatsListener onIsInitial : this.statsListeners) {
            onIsInitial.onIsInitial(i);
        }
    }

    @Override
    public void onLoadingMidADStart() {
        for (PlayerListener2 onLoadingMidADStart : this.playEventListeners) {
            onLoadingMidADStart.onLoadingMidADStart();
        }
    }

    /**
     * Uses the same loadingCallbacks as onStartLoading but ends with LoadingStartNotifier instead
     * of LoadingAction.
     */
    public void onNoTrackStartLoading() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onNoTrackStartLoading");
        List arrayList = new ArrayList(this.loadingCallbacks);
        arrayList.add(new LoadingStartNotifier(this));
        new TaskChain(arrayList, 0).finish();
    }

    /**
     * Unlike onEndLoading, this does not restore currentState, and it tells listeners onLoadingEnd
     * rather than onEndLoading.
     */
    public void onNoTrackEndLoading() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onNoTrackEndLoading");
        if (this.currentState == 10 || this.currentState == 11) {
            PlayerLog.errorWithTag(LogTag.TAG_PLAYER, "onNoTrackEndLoading in wrong state, mCurrentState=" + this.currentState);
            return;
        }
        for (PlayerListener2 onNoTrackEndLoading : this.playEventListeners) {
            onNoTrackEndLoading.onLoadingEnd();
        }
    }

    @Override
    public void onNotifyChangeVideoQuality() {
        for (PlayerListener2 onNotifyChangeVideoQuality : this.playEventListeners) {
            onNotifyChangeVideoQuality.onNotifyChangeVideoQuality();
        }
    }

    @Override
    public void onReplay() {
        for (PlayerListener2 onReplay : this.playEventListeners) {
            onReplay.onReplay();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        for (PlayerListener2 onPrepared : this.playEventListeners) {
            onPrepared.onPrepared(mediaPlayer);
        }
    }

    @Override
    public void onPreparing() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onPreparing");
        com.youku.playerservice.util.PlayerLog.debug("onPreparing");
        for (PlayerListener2 onPreparing : this.playEventListeners) {
            onPreparing.onPreparing();
        }
    }

    /**
     * Preview events go only to the optional screenshot listener and are dropped when none is set.
     */
    @Override
    public void onPreviewChange(Object obj) {
        if (this.screenShotListener != null) {
            this.screenShotListener.onPreviewChange(obj);
        }
    }

    @Override
    public void onPreviewEnd() {
        if (this.screenShotListener != null) {
            this.screenShotListener.onPreviewEnd();
        }
    }

    /**
     * Reapplies any speed already set. For panorama video it also refreshes the player mode with
     * getPlayerCount and the video width. Listeners hear of the change only after both steps, and
     * the method needs a selector to exist.
     */
    @Override
    public void onQualityChangeSuccess() {
        if (this.playSpeed != 0.0d) {
            this.mediaPlayer.setPlaySpeed(this.playSpeed);
        }
        if (this.videoStreamSelector.isPanorama()) {
            this.mediaPlayer.switchPlayerMode(getPlayerCount(), getVideoWidth());
        }
        for (PlayerListener2 onQualityChangeSuccess : this.playEventListeners) {
            onQualityChangeSuccess.onQualityChangeSuccess();
        }
    }

    @Override
    public void onQualitySmoothChangeFail() {
        for (PlayerListener2 onQualitySmoothChangeFail : this.playEventListeners) {
            onQualitySmoothChangeFail.onQualitySmoothChangeFail();
        }
    }

    @Override
    public void onRealVideoCompletion() {
        PlayerLog.debugWithTag("Aftervideoplugin", "onRealVideoCompletion");
        for (PlayerListener2 onRealVideoCompletion : this.playEventListeners) {
            onRealVideoCompletion.onRealVideoCompletion();
        }
    }

    /**
     * Marks the main video as started, clears seeking and records state 6 in both fields before
     * listeners are told.
     */
    @Override
    public void onRealVideoStart() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onRealVideoStart");
        com.youku.playerservice.util.PlayerLog.debug("onRealVideoStart");
        this.realVideoStarted = true;
        this.isSeeking = false;
        this.currentState = 6;
        this.lastState = this.currentState;
        if (this.videoStreamSelector.isPanorama()) {
            this.mediaPlayer.switchPlayerMode(getPlayerCount(), getVideoWidth());
        }
        // The selector's duration is replaced by the player's unless the trial type is "time" or
        // DRM is supported. In those cases the selector keeps its own duration, which getDuration
        // then compares with the player's.
        if ((this.videoStreamSelector.getTrial() == null || !"time".equals(this.videoStreamSelector.getTrial().type)) && !this.videoStreamSelector.isDrmSupported()) {
            this.videoStreamSelector.setDurationMs(this.mediaPlayer.getDuration());
        }
        for (PlayerListener2 onRealVideoStart : this.playEventListeners) {
            onRealVideoStart.onRealVideoStart();
        }
    }

    @Override
    public void onReceivePlayByPreload(String str) {
        for (StatsListener onReceivePlayByPreload : this.statsListeners) {
            onReceivePlayByPreload.onReceivePlayByPreload(str);
        }
    }

    @Override
    public void onScreenShotError(int i) {
        if (this.screenShotListener != null) {
            this.screenShotListener.onScreenShotError(i);
        }
    }

    @Override
    public void onScreenShotFinished() {
        if (this.screenShotListener != null) {
            this.screenShotListener.onScreenShotFinished();
        }
    }

    @Override
    public void onScreenShotProgress(int i) {
        if (this.screenShotListener != null) {
            this.screenShotListener.onScreenShotProgress(i);
        }
    }

    /**
     * Clearing isSeeking here lets onCurrentPositionUpdate deliver positions again.
     */
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onSeekComplete");
        com.youku.playerservice.util.PlayerLog.debug("onSeekComplete");
        this.isSeeking = false;
        for (PlayerListener2 onSeekComplete : this.playEventListeners) {
            onSeekComplete.onSeekComplete(mediaPlayer);
        }
    }

    @Override
    public void onSpeedUpdate(int i) {
        for (PlayerListener2 onSpeedUpdate : this.playEventListeners) {
            onSpeedUpdate.onSpeedUpdate(i);
        }
    }

    /**
     * Loading tasks run ahead of LoadingAction; onEndLoading later restores the state.
     */
    @Override
    public void onStartLoading() {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onStartLoading");
        com.youku.playerservice.util.PlayerLog.debug("onStartLoading");
        List arrayList = new ArrayList(this.loadingCallbacks);
        arrayList.add(new LoadingAction(this));
        new TaskChain(arrayList, 0).finish();
    }

    /**
     * The overload with a payload only reaches stats listeners and runs no tasks.
     */
    @Override
    public void onStartLoading(Object obj) {
        for (StatsListener onStartLoading : this.statsListeners) {
            onStartLoading.onStartLoading(obj);
        }
    }

    /**
     * After stop or release the ad is ignored. Otherwise state 5 is set in currentState only, and
     * false is returned either way.
     */
    @Override
    public boolean onStartPlayAD(int i) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onStartPlayAD");
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "mCurrentState :" + this.currentState);
        com.youku.playerservice.util.PlayerLog.debug("onStartPlayAD");
        if (this.currentState == 10 || this.currentState == 11) {
            return false;
        }
        this.currentState = 5;
        for (PlayerListener2 onStartPlayAD : this.playEventListeners) {
            onStartPlayAD.onStartPlayAD(i);
        }
        return false;
    }

    /**
     * Same rules as onStartPlayAD, with state 7.
     */
    @Override
    public boolean onStartPlayMidAD(int i) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onStartPlayMidAD");
        com.youku.playerservice.util.PlayerLog.debug("onStartPlayMidAD");
        if (this.currentState == 10 || this.currentState == 11) {
            return false;
        }
        this.currentState = 7;
        for (PlayerListener2 onStartPlayMidAD : this.playEventListeners) {
            onStartPlayMidAD.onStartPlayMidAD(i);
        }
        return false;
    }

    /**
     * Nothing happens unless the selector exists and has a post video. At quality 9 the post video
     * is cleared and playback completes at full duration instead of notifying listeners.
     */
    @Override
    public boolean onStartPlayPostAD(int i) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onStartPlayPostAD");
        com.youku.playerservice.util.PlayerLog.debug("onStartPlayPostAD");
        if (!(this.videoStreamSelector == null || !this.videoStreamSelector.hasAfterVideo())) {
            if (this.videoStreamSelector.getCurrentQuality() == 9) {
                this.videoStreamSelector.clearAfterVideo();
                completeAdPlayback();
            } else {
                for (PlayerListener2 onStartPlayPostAD : this.playEventListeners) {
                    onStartPlayPostAD.onStartPlayPostAD(i);
                }
            }
        }
        return false;
    }

    @Override
    public void onSubtitleUpdate(AssSubtitle assSubtitle) {
        for (PlayerListener2 onSubtitleUpdate : this.playEventListeners) {
            onSubtitleUpdate.onSubtitleUpdate(assSubtitle);
        }
    }

    @Override
    public void onTimeOut() {
        for (PlayerListener2 onTimeOut : this.playEventListeners) {
            onTimeOut.onTimeOut();
        }
    }

    @Override
    public void onVideo302Delay(int i) {
        for (StatsListener onVideo302Delay : this.statsListeners) {
            onVideo302Delay.onVideo302Delay(i);
        }
    }

    @Override
    public void onVideoConnectDelay(int i) {
        for (StatsListener onVideoConnectDelay : this.statsListeners) {
            onVideoConnectDelay.onVideoConnectDelay(i);
        }
    }

    @Override
    public void onVideoCurrentIndexUpdate(int i) {
        for (StatsListener onVideoCurrentIndexUpdate : this.statsListeners) {
            onVideoCurrentIndexUpdate.onVideoCurrentIndexUpdate(i);
        }
    }

    @Override
    public void onVideoIndexUpdate(int i, int i2) {
        for (StatsListener onVideoIndexUpdate : this.statsListeners) {
            onVideoIndexUpdate.onVideoIndexUpdate(i, i2);
        }
    }

    @Override
    public void onVideoRealIpUpdate(int i, int i2) {
        for (StatsListener onVideoRealIpUpdate : this.statsListeners) {
            onVideoRealIpUpdate.onVideoRealIpUpdate(i, i2);
        }
    }

    /**
     * Size changes are ignored entirely at quality 9; otherwise the player records the size before
     * listeners are told.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i2) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "onVideoSizeChanged:" + i + "x" + i2);
        com.youku.playerservice.util.PlayerLog.debug("onVideoSizeChanged:" + i + "x" + i2);
        if (this.videoStreamSelector.getCurrentQuality() != 9) {
            this.mediaPlayer.setVideoSize(i, i2);
            for (PlayerListener2 onVideoSizeChanged : this.playEventListeners) {
                onVideoSizeChanged.onVideoSizeChanged(mediaPlayer, i, i2);
            }
        }
    }

    @Override
    public void onVideoSliceEnd(int i, int i2) {
        for (PlayerListener2 onVideoSliceEnd : this.playEventListeners) {
            onVideoSliceEnd.onVideoSliceEnd(i, i2);
        }
    }

    @Override
    public void onVideoSliceStart(int i, int i2) {
        for (PlayerListener2 onVideoSliceStart : this.playEventListeners) {
            onVideoSliceStart.onVideoSliceStart(i, i2);
        }
    }

    /**
     * Held for other components; this class only stores and returns them.
     */
    private Object cloudConfig;
    private Object adPluginManager;

    @Override
    public Object getCloudConfig() {
        return cloudConfig;
    }

    @Override
    public void setCloudConfig(Object config) {
        this.cloudConfig = config;
    }

    @Override
    public Object getAdPluginManager() {
        return adPluginManager;
    }

    @Override
    public void setAdPluginManager(Object adPluginManager) {
        this.adPluginManager = adPluginManager;
    }

    /**
     * Only 1 enables auto-play; any other value disables it. Before stream info exists the call
     * has no effect.
     */
    @Override
    public void setAutoPlay(int autoPlay) {
        if (this.videoStreamSelector != null) {
            this.videoStreamSelector.setAutoPlay(autoPlay == 1);
        }
    }

    /**
     * Without a selector the call is ignored. Once one exists, onCurrentPositionUpdate overwrites
     * this value as positions arrive.
     */
    @Override
    public void setStartPosition(int startPosition) {
        if (this.videoStreamSelector != null) {
            this.videoStreamSelector.setStartPosition(startPosition);
        }
    }

    @Override
    public boolean isRealVideoStart() {
        return realVideoStarted;
    }

    /**
     * Example: 125400 ms truncates to 125 s and prints "02:05". 6000 s prints "100:00", because
     * the minute field only sets a minimum width.
     */
    @Override
    public String getCurrentTimeText() {
        int seconds = getCurrentPosition() / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
