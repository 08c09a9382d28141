/*
 * Drives one MediaPlayerProxy through a play lifecycle on a dedicated HandlerThread: public calls
 * such as start, pause, seekTo, stop and release post MSG_* codes, and handleMessage turns them
 * into the internal methods on that thread. start creates the thread when needed and begins a
 * one-second MSG_POLL loop that samples position, counts stalls and raises loading, quality-change
 * and timeout notifications. Playing from IDLE goes MSG_GET_URL, then MSG_PREPARE, which builds
 * and configures the proxy, sets source and surface and calls prepareAsync; onPrepared then seeks,
 * stays paused or queues MSG_START. Loading, timeout and error notifications are posted to the
 * main looper.
 */
package com.youku.playerservice.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.youku.nativeplayer.NativePlayerConfig;
import com.youku.player.util.PlayerLog;
import com.youku.player.util.PlayerTraceLog;
import com.youku.playerservice.PlayFlowTrace;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.StreamUrlResolver;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.statistics.PlayTimeStatistics;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.view.CacheableTextureView;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnBufferPercentUpdateListener;
import com.youku.uplayer.OnCdnSwitchListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCpuUsageListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnHwDecodeErrorListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnIsInitialListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNativeShotDownListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreLoadPlayListener;
import com.youku.uplayer.OnPreparedListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSeekListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;
import com.youku.uplayer.OnUplayerPreparedListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;
import com.youku.uplayer.OnVideoRealIpUpdateListener;

import java.util.Map;

public class BaseMediaPlayer implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    /**
     * Lifecycle states: currentState is the one acted on, requestedState holds a wish applied
     * later (internalStart stores PLAY, onPrepared and internalPrepareSurface honor PAUSE), and
     * pendingState records the last prepare or seek issued.
     */
    public enum STATE {
        IDLE, PREPARE, PREPARED, PLAY, PAUSE, SEEK_TO, STOP
    }

    /**
     * Delay before the first MSG_POLL queued by start; later ticks re-post with the same 1000 ms
     * written inline.
     */
    private static final int MESSAGE_INTERVAL_MS = 1000;
    static final String TAG = LogTag.TAG_PLAYER;
    /**
     * Message codes for the player-thread handler, dispatched in handleMessage; seekTo and
     * requestSwitchDataSource remove queued messages of their own code first, so only the latest
     * request of that kind runs.
     */
    private static final int MSG_START = 0;
    private static final int MSG_POLL = 1;
    private static final int MSG_RELEASE = 2;
    private static final int MSG_SEEK_TO = 3;
    private static final int MSG_PAUSE = 4;
    private static final int MSG_STOP = 5;
    private static final int MSG_PREPARE = 6;
    private static final int MSG_SWITCH_DATA_SOURCE = 7;
    private static final int MSG_GET_URL = 8;
    private static final int MSG_PREPARE_SURFACE = 9;

    /**
     * Turns mediaInfo into the play URL in getPlayUrl; it must be set before playback reaches
     * internalGetUrl, which calls it without a null check.
     */
    private StreamUrlResolver urlProvider;
    protected SurfaceHolder surfaceHolder = null;
    private Surface surface;
    public VideoStreamSelector mediaInfo;
    /**
     * Consumed by preparePlayer: set on the proxy before setDataSource, prepared after
     * prepareAsync, then cleared to null so the next prepare does not repeat it.
     */
    private String midADDataSource = null;
    /**
     * Post-roll ad URL, position and time handed to addPostADUrl during preparePlayer; release
     * empties the URL and zeroes the position, so later prepares skip the ad.
     */
    private String postADUrl = null;
    private double postADPosition;
    private int postADTime;
    /**
     * True while no player thread exists; prepareLooper creates one and clears it, and
     * internalRelease sets it again after quitting the thread.
     */
    private boolean needNewLooper = true;
    /**
     * Set by prepareLooper when start arrives while a release is queued or running;
     * internalRelease then keeps the thread and handler and clears the flag.
     */
    private boolean cancelQuitLooper = false;
    private HandlerThread playerThread;
    /**
     * Handler on playerThread, volatile because public methods read it on callers' threads while
     * internalRelease nulls it on the player thread. It is null before the first start and after a
     * full release, and every posting method then does nothing.
     */
    protected volatile Handler handler;
    private PlayRequest playerSettings;

    protected VideoSizeListener surfaceSizeListener;
    protected BufferingListener positionListener;

    private PlayTimeStatistics playStatistics;

    /**
     * Volatile because stop, release and requestPlay write currentState on the caller's thread
     * while the player thread also writes it.
     */
    protected volatile STATE requestedState;
    protected volatile STATE currentState;
    protected volatile STATE pendingState;

    /**
     * Incremented by handleError for every error it forwards.
     */
    protected int errorCount = 0;

    /**
     * Created lazily in preparePlayer and nulled in internalRelease; callers null-check it because
     * it can disappear between two calls from another thread.
     */
    public volatile MediaPlayerProxy currentPlayer = null;
    /**
     * False until requestPlay has run; internalStart uses it to choose a full prepare over
     * resuming. stop and release clear it, so the next start prepares again.
     */
    protected boolean playRequested = false;
    /**
     * Seek target remembered while the player is not ready; onPrepared or internalPrepareSurface
     * applies it when greater than 0 and then zeroes it.
     */
    protected int seekPosition = 0;
    int duration = 0;
    protected int videoHeight = 0;
    protected int videoWidth = 0;
    /**
     * pollPosition compares currentPosition with lastPosition each tick, and stuckCount counts
     * consecutive ticks without forward progress.
     */
    protected int lastPosition = 0;
    protected int currentPosition = 0;
    protected int stuckCount = 0;
    /**
     * Heartbeat counter: onPlayHeartTwentyInterval fires every 20 polls with HLS,
     * onPlayHeartSixtyInterval every 60 otherwise.
     */
    private int mPositionTicks = 0;
    private int mPositionReportInterval = 60;
    /**
     * Set by pause on the caller's thread before MSG_PAUSE is queued, so an onPrepared that runs
     * first pauses instead of starting; play and onPrepared clear it.
     */
    private boolean pauseRequested = false;

    /**
     * -1 means no preloaded source; any other value is the id internalStop and internalRelease
     * pass to closePreloadDataSource.
     */
    int preloadId = -1;

    private boolean loopPlay;
    /**
     * True only while internalRelease is running; prepareLooper reads it under the same lock to
     * notice a release in progress.
     */
    private boolean released;
    /**
     * Passed to the MediaPlayerProxy constructor and, when true, makes preparePlayer skip setHLS
     * and setDRM.
     */
    private boolean simpleMode;
    private boolean usingHardwareDecode;
    private Map<Integer, String> playerTimeoutProperties;
    /**
     * Shared with the caller through setPlaybackParams; preparePlayer writes the native subtitle
     * URLs into it under keys 16 and 17, so it must be a mutable, non-null map whenever both
     * native URLs and a subtitle URL are present.
     */
    private Map<Integer, String> propertyMap;

    private boolean hlsEnabled;
    private boolean drmEnabled;
    private boolean nativeEnabled;
    private boolean extraFlag;
    private String nativeSubtitleUrl;
    private String nativeSubtitleUrl2;
    /**
     * Sent to the proxy only when at least 100, converted to milliseconds: 120 becomes "120000".
     */
    private int positionFrequencySeconds;
    private int streamType;

    OnUplayerPreparedListener uplayerPreparedListener;

    /**
     * Main-looper handler through which loading, timeout, quality-change and error notifications
     * reach client listeners.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // Dispatches the messages posted to the player thread's handler
    final void handleMessage(Message message) {
        switch (message.what) {
            case MSG_START:
                internalStart();
                break;
            case MSG_POLL:
                pollPosition();
                break;
            case MSG_RELEASE:
                internalRelease();
                break;
            case MSG_SEEK_TO:
                internalSeekTo(message.arg1);
                break;
            case MSG_PAUSE:
                internalPause();
                break;
            case MSG_STOP:
                internalStop();
                break;
            case MSG_PREPARE:
                // The obj here is the URL resolved by internalGetUrl, which may be null or empty;
                // preparePlayer reports that case as an error.
                preparePlayer((String) message.obj);
                break;
            case MSG_SWITCH_DATA_SOURCE:
                // The PlayStatInfo built by requestSwitchDataSource supplies vid and title as the
                // switch's two arguments.
                switchDataSource(((PlayStatInfo) message.obj).vid, ((PlayStatInfo) message.obj).title);
                break;
            case MSG_GET_URL:
                internalGetUrl();
                break;
            case MSG_PREPARE_SURFACE:
                internalPrepareSurface();
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes the hardware-decode choice for the current mediaInfo before switching; any
     * exception is only logged, so the error listener is not told.
     */
    private void switchDataSource(String vid, String subid) {
        try {
            if (currentPlayer != null) {
                updateHardwareDecode();
                currentPlayer.switchDataSource(vid, subid);
            }
        } catch (Exception e) {
            PlayerLog.errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    private String getPlayUrl() {
        return urlProvider.resolveUrl(mediaInfo);
    }

    private void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    /**
     * Runs on the player thread for MSG_START. Before any play request it takes the full prepare
     * path through requestPlay; afterwards it resumes from PAUSE or PREPARED, and in any other
     * state the wish is only recorded as requestedState PLAY.
     */
    private void internalStart() {
        if (!playRequested) {
            requestPlay();
        } else if (currentState == STATE.PAUSE || currentState == STATE.PREPARED) {
            play();
        } else {
            requestedState = STATE.PLAY;
        }
    }

    private boolean isUsingUMediaPlayer() {
        return currentPlayer != null && currentPlayer.isUsingUMediaplayer();
    }

    /**
     * Called from the synchronized start. Creates the thread and handler the first time or after a
     * completed release; if a release is queued or running, it instead sets cancelQuitLooper so
     * internalRelease keeps the existing thread for the MSG_START that start is about to queue.
     */
    private void prepareLooper() {
        // handler is null before the first start and after a full release, which counts as no
        // queued release.
        boolean hasReleaseMessage = handler != null ? handler.hasMessages(MSG_RELEASE) : false;
        PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "prepareLooper 1" + released + " hasmessage" + hasReleaseMessage);
        if (!hasReleaseMessage && !released) {
            if (needNewLooper) {
                PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "prepareLooper 2");
                needNewLooper = false;
                // HandlerThread.getLooper blocks until the thread's looper exists, so the thread
                // must be started before the handler is built on it.
                playerThread = new HandlerThread("PlayerThread");
                playerThread.start();
                PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "prepareLooper 3");
                handler = new PlayerHandler(this, playerThread.getLooper());
            }
        } else {
            PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "prepareLooper cancelQuitLooper");
            cancelQuitLooper = true;
            // With a release already running and a second MSG_RELEASE queued behind it, that
            // queued message is removed; a queued release with none running stays, and
            // cancelQuitLooper alone keeps it from quitting the thread.
            if (hasReleaseMessage && released) {
                PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "prepareLooper 1");
                handler.removeMessages(MSG_RELEASE);
            }
        }
    }

    /**
     * Posts onStartLoading to the main thread; the listener field is read when the post runs, not
     * when it is queued.
     */
    private void notifyStartLoading() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingStatusListener != null)
                    loadingStatusListener.onStartLoading();
            }
        });
    }

    /**
     * One tick of the poll loop on the player thread. While handler is set, every branch re-posts
     * MSG_POLL except the timeout one, so after a timeout no more ticks run until start queues a
     * new one.
     */
    private void pollPosition() {
        mPositionTicks++;

        if (mediaInfo != null) {
            // Re-chosen each tick once mediaInfo is set. Example: hlsEnabled true, mPositionTicks
            // reaches 20, the counter resets and onPlayHeartTwentyInterval fires.
            mPositionReportInterval = this.hlsEnabled ? 20 : 60;
        }
        if (mPositionTicks >= mPositionReportInterval) {
            mPositionTicks = 0;
            if (positionListener != null) {
                if (this.hlsEnabled) {
                    positionListener.onPlayHeartTwentyInterval();
                } else {
                    positionListener.onPlayHeartSixtyInterval();
                }
            }
        }

        PlayerLog.verboseWithTag(TAG, "onCurrentPositionUpdate:" + getCurrentPosition() + " mCurrentPosition:" + currentPosition);

        // When the proxy uses uplayer and the native flag is off, only the heartbeat runs;
        // position and stall tracking are skipped.
        if (!nativeEnabled && isUsingUMediaPlayer()) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_POLL, 1000);
            }
            return;
        }

        // While paused or with a pause requested, stalls are not counted, the count is reset and
        // loading is ended on every tick.
        if (!(this.currentState == STATE.PAUSE || this.requestedState == STATE.PAUSE)) {
            try {
                // Position is queried only in PLAY or SEEK_TO; in PREPARED or PREPARE
                // currentPosition keeps its previous value, so those ticks count as stalled.
                if (currentState == STATE.PLAY || currentState == STATE.SEEK_TO)
                    currentPosition = queryCurrentPosition();
            } catch (Exception e) {
                PlayerLog.errorWithThrowable(TAG, e);
            }

            // In IDLE nothing is compared and the loop just keeps ticking.
            if (currentState == STATE.IDLE && handler != null) {
                handler.sendEmptyMessageDelayed(MSG_POLL, 1000);
                return;
            }

            // Forward progress resets the stall count and ends loading. The position callback is
            // skipped during a seek and for jumps over 2000 ms: lastPosition 5000 and
            // currentPosition 8000 give 3000 ms and no update.
            if (this.currentState != STATE.IDLE && this.currentPosition > this.lastPosition) {
                this.stuckCount = 0;
                notifyEndLoading();
                if (this.currentState != STATE.SEEK_TO && this.currentPosition - this.lastPosition <= 2000) {
                    if (this.currentPositionListener != null) {
                        this.currentPositionListener.onCurrentPositionUpdate(this.currentPosition, 16);
                    }
                }
            } else {
                // No progress, including an equal position. From 10 stalled ticks, outside
                // PREPARE, a quality change is asked every tick; at 20 the quality change and the
                // timeout are both posted and the loop ends; any count above 0 also shows loading.
                this.stuckCount++;

                if (this.stuckCount >= 10 && this.currentState != STATE.PREPARE) {
                    notifyQualityChange();
                }

                if (this.stuckCount >= 20) {
                    notifyTimeout();
                    return;
                }

                if (this.stuckCount > 0) {
                    notifyStartLoading();
                }
            }

            // Updated on every tick that gets here, stalled or not, so the next comparison is
            // against this tick's position.
            this.lastPosition = this.currentPosition;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_POLL, 1000);
            }
        } else {
            this.stuckCount = 0;
            notifyEndLoading();
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_POLL, 1000);
            }
        }
    }

    /**
     * Pushes the recomputed choice both to the proxy and to mediaInfo, where the same flag decides
     * whether a DRM key is needed.
     */
    private void updateHardwareDecode() {
        usingHardwareDecode = shouldUseHardwareDecode();
        if (currentPlayer != null) {
            currentPlayer.setHardwareDecode(usingHardwareDecode);
        }
        if (mediaInfo != null) {
            mediaInfo.setNeedsDrmKey(usingHardwareDecode);
        }
    }

    /**
     * State-driven start: already PLAY returns at once; PREPARED, PAUSE or SEEK_TO start the
     * proxy; any other state (IDLE, PREPARE, STOP) switches to PREPARE and queues MSG_GET_URL for
     * a full prepare. pauseRequested is cleared on entry in every case.
     */
    final void play() {
        PlayerLog.debugWithTag(LogTag.TAG_TIME, "BaseMediaPlayer play");
        PlayerTraceLog.logPlayFlow("BaseMediaPlayer play ");
        pauseRequested = false;
        if (currentState == STATE.PLAY) {
            PlayerTraceLog.logPlayFlow("STATE.PLAY return ");
            return;
        } else if (currentState == STATE.PREPARED || currentState == STATE.PAUSE
                || currentState == STATE.SEEK_TO) {
            // Set before start(); if start throws, the state stays PLAY and error (1, 1) is posted
            // to the main thread.
            currentState = STATE.PLAY;
            try {
                if (currentPlayer != null) {
                    PlayerLog.debugWithTag(LogTag.TAG_TIME, "BaseMediaPlayer player start");
                    PlayerTraceLog.logPlayFlow("internalStart");
                    currentPlayer.start();
                    PlayFlowTrace.step("BaseMediaPlayerStart");
                }
            } catch (Exception e) {
                postError(null, 1, 1);
            }
        } else {
            // Setting PREPARE here is what later lets internalSeekTo remember a target instead of
            // seeking an unprepared proxy.
            currentState = STATE.PREPARE;
            if (handler != null) {
                handler.sendEmptyMessage(MSG_GET_URL);
            }
        }
    }

    private void notifyTimeout() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (timeoutListener != null)
                    timeoutListener.onTimeOut();
            }
        });
    }

    /**
     * Resolves the URL on the player thread, then queues MSG_PREPARE with it unless a MSG_RELEASE
     * or MSG_STOP is already queued; in that case the URL is dropped and no prepare happens.
     */
    private void internalGetUrl() {
        PlayerLog.errorWithTag(TAG, "BaseMediaPlayer internalGetUrl");
        String url = getPlayUrl();
        PlayerTraceLog.logPlayFlow("getDataSource ");
        if (handler != null) {
            if (handler.hasMessages(MSG_RELEASE) || handler.hasMessages(MSG_STOP)) {
                PlayerLog.errorWithTag(TAG, "mHandler has release message, return");
            } else {
                handler.sendMessage(handler.obtainMessage(MSG_PREPARE, url));
            }
        }
    }

    /**
     * Off with no mediaInfo, and off when the current bit stream is missing or unavailable and
     * either the settings do not ask for uplayer or the stream is RTMP; true otherwise. Example:
     * unavailable bit stream, uplayer requested, not RTMP gives true. playerSettings must be set
     * when the bit stream is unavailable.
     */
    private boolean shouldUseHardwareDecode() {
        if (mediaInfo == null) {
            return false;
        }
        if ((mediaInfo.getCurrentBitStream() == null || !mediaInfo.getCurrentBitStream().isAvailable())
                && (!playerSettings.isUplayer() || mediaInfo.isRtmpMode())) {
            return false;
        }

        return true;
    }

    /**
     * Quality-change requests also go to timeoutListener, as onNotifyChangeVideoQuality on the
     * main thread.
     */
    private void notifyQualityChange() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (timeoutListener != null)
                    timeoutListener.onNotifyChangeVideoQuality();
            }
        });
    }

    /**
     * Closes any preload, then stops the proxy but keeps it in currentPlayer, so the next
     * preparePlayer reuses it without rebinding listeners; a failing stop is only logged.
     */
    private void internalStop() {
        PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalStop, cancelQuitLooper:" + cancelQuitLooper);
        PlayerTraceLog.logPlayFlow("BaseMediaPlayer internalStop() mCurrentPlayer:" + (currentPlayer == null));
        if (currentPlayer != null && preloadId != -1) {
            PlayerLog.debugWithTag(TAG, "closePreloadDataSource:" + preloadId);
            currentPlayer.closePreloadDataSource(preloadId);
            preloadId = -1;
        }
        try {
            if (currentPlayer != null) {
                currentPlayer.stop();
            }
        } catch (Exception e) {
            PlayerTraceLog.logPlayFlow("BaseMediaPlayer internalStop() error:" + DeviceUtil.describe(e));
            PlayerLog.errorWithThrowable(TAG, e);
        }
    }

    /**
     * Called from preparePlayer after the proxy exists; a failure to add the post-roll ad is
     * printed and does not stop the prepare.
     */
    private void internalAddPostADUrl() {
        if (!TextUtils.isEmpty(postADUrl)) {
            try {
                currentPlayer.addPostADUrl(postADUrl, postADPosition, postADTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public double getAvgVideoBitrate() {
        if (currentPlayer != null) {
            return currentPlayer.getAvgVideoBitrate();
        }

        return 0;
    }

    /**
     * Returns 0, not the last known position, when there is no proxy or the proxy throws;
     * pollPosition stores the result in currentPosition.
     */
    protected int queryCurrentPosition() {
        int v = 0;
        if (currentPlayer != null) {
            try {
                v = currentPlayer.getCurrentPosition();
            } catch (Exception e) {
                PlayerLog.errorWithThrowable(TAG, e);
            }
        }
        return v;
    }

    public StreamUrlResolver getUrlProvider() {
        return urlProvider;
    }

    /**
     * Forces IDLE so play takes the full prepare path, then marks the play as requested so the
     * next MSG_START resumes instead of preparing again.
     */
    protected void requestPlay() {
        currentState = STATE.IDLE;
        play();
        playRequested = true;
    }

    /**
     * Posted to the player thread and dropped when no handler exists; the speed is not stored, so
     * a later prepare does not reapply it.
     */
    public void setPlaySpeed(final double playSpeed) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentPlayer != null) {
                            currentPlayer.setPlaySpeed(playSpeed);
                        }
                    } catch (IllegalStateException e) {
                        PlayerLog.debugWithTag(TAG, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    /**
     * Seeks directly in PLAY, PAUSE or SEEK_TO and moves to SEEK_TO; in IDLE or STOP it starts a
     * full play and remembers the target; in PREPARE it only remembers it; in PREPARED the request
     * is ignored.
     */
    protected void internalSeekTo(int position) {
        try {
            if (this.currentState == STATE.PLAY || this.currentState == STATE.PAUSE) {
                PlayerTraceLog.logPlayFlow("internalSeekTo");
                currentPlayer.seekTo(position);
                currentState = STATE.SEEK_TO;
                pendingState = STATE.SEEK_TO;
            } else if (this.currentState == STATE.IDLE || this.currentState == STATE.STOP) {
                PlayerTraceLog.logPlayFlow("internalSeekTo  STATE.IDLE");
                play();
                // Storing after play() still works because play only queues MSG_GET_URL here;
                // onPrepared reads seekPosition later.
                seekPosition = position;
            } else if (this.currentState == STATE.PREPARE) {
                seekPosition = position;
            } else if (this.currentState == STATE.SEEK_TO) {
                currentPlayer.seekTo(position);
                currentState = STATE.SEEK_TO;
                pendingState = STATE.SEEK_TO;
            }
        } catch (Exception e) {
            PlayerLog.errorWithThrowable(TAG, e);
        }
    }

    /**
     * Last render-cut request; preparePlayer reapplies it to the proxy whenever its mode is not
     * -1.
     */
    RenderCutParams renderCutParams = new RenderCutParams();

    /**
     * Always stored; sent to the proxy at once only while playback is active, otherwise the stored
     * values take effect at the next prepare.
     */
    public void setVideoRendCutMode(int model, float x, float y) {
        if (renderCutParams != null) {
            renderCutParams.mode = model;
            renderCutParams.x = x;
            renderCutParams.y = y;
        }

        if (isPlaybackActive()) {
            currentPlayer.setVideoRendCutMode(model, x, y);
        }
    }

    /**
     * Only records the values returned by getVideoWidth and getVideoHeight; nothing is sent to the
     * proxy.
     */
    public void setVideoSize(int width, int height) {
        this.videoHeight = height;
        this.videoWidth = width;
    }

    /**
     * Applied immediately and only when a proxy exists; unlike setPlaybackParams, nothing is kept
     * for later prepares.
     */
    public void setProperty(int id, String val) {
        if (currentPlayer != null) {
            currentPlayer.setProperty(id, val);
        }
    }

    /**
     * Client listeners like this one reach a proxy only through bindPlayerListeners, which passes
     * the field's current value; reassigning the field afterwards does not rebind an existing
     * proxy unless that method runs again.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    public void setBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        this.bufferingUpdateListener = l;
    }

    private MediaPlayer.OnCompletionListener completionListener;

    public void setCompletionListener(MediaPlayer.OnCompletionListener l) {
        this.completionListener = l;
    }

    /**
     * Reached through postError and postDefaultError on the main thread; the proxy itself is bound
     * to internalErrorListener instead.
     */
    protected MediaPlayer.OnErrorListener errorListener;

    public void setErrorListener(MediaPlayer.OnErrorListener l) {
        this.errorListener = l;
    }

    /**
     * Not passed to the proxy by bindPlayerListeners, which binds internalPreparedListener in its
     * place.
     */
    MediaPlayer.OnPreparedListener preparedListener;

    public void setPreparedListener(MediaPlayer.OnPreparedListener l) {
        this.preparedListener = l;
    }

    /**
     * Likewise not bound directly; the proxy gets internalSeekCompleteListener.
     */
    MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    public void setSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        this.seekCompleteListener = l;
    }

    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    public void setVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        this.videoSizeChangedListener = l;
    }

    /**
     * The listener is read when the post runs on the main thread, so one set after the error
     * occurred still receives it.
     */
    protected void postError(final MediaPlayer player, final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null)
                    errorListener.onError(player, what, extra);
            }
        });
    }

    private TextureView textureView;

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * Also clears any remembered seek target, so a seek queued for the previous media is not
     * applied to the new one.
     */
    public void setMediaInfo(VideoStreamSelector info) {
        this.mediaInfo = info;
        this.seekPosition = 0;
    }

    public void setUrlProvider(StreamUrlResolver urlProvider) {
        this.urlProvider = urlProvider;
    }

    public void setPlayerSettings(PlayRequest playerSettings) {
        this.playerSettings = playerSettings;
    }

    public void setPositionListener(BufferingListener listener) {
        this.positionListener = listener;
    }

    public void setPlayStatistics(PlayTimeStatistics statistics) {
        this.playStatistics = statistics;
    }

    /**
     * Called when the proxy reports prepared, through internalPreparedListener. Adopts the proxy,
     * then in priority order: a pending pause wins, then a remembered seek, then a requested
     * PAUSE, otherwise MSG_START is queued.
     */
    protected void onPrepared(MediaPlayerProxy player) {
        PlayerTraceLog.logPlayFlow("onPrepared ");
        PlayFlowTrace.step("onPrepared");
        this.currentPlayer = player;

        if (pauseRequested) {
            // pause only queues MSG_PAUSE; currentState is not set to PREPARED here, so it stays
            // PREPARE until internalPause sets PAUSE.
            pause();
            pauseRequested = false;
            return;
        }

        currentState = STATE.PREPARED;

        if (seekPosition > 0) {
            if (MediaPlayerProxy.isUplayerSupported()) {
                // With uplayer support the proxy is started before seeking; the state becomes
                // SEEK_TO either way, and the zeroed target is not reapplied.
                this.currentPlayer.start();
            }
            currentState = STATE.SEEK_TO;
            this.currentPlayer.seekTo(seekPosition);
            seekPosition = 0;
        } else if (requestedState == STATE.PAUSE) {
            currentState = STATE.PAUSE;
            requestedState = null;
        } else {
            // MSG_START reaches internalStart, which finds PREPARED with playRequested set and
            // calls play to start the proxy.
            handler.sendEmptyMessage(MSG_START);
            // A data source with pre-roll ads tells the real start itself, when they end.
            if (!isUsingUMediaPlayer() && !player.hasAds()) {
                if (this.realVideoStartListener != null) {
                    this.realVideoStartListener.onRealVideoStart();
                }
            }
        }

        pauseRequested = false;
    }

    private OnADCountListener adCountListener;

    public void setAdCountListener(OnADCountListener adCountListener) {
        this.adCountListener = adCountListener;
    }

    private OnADPlayListener adPlayListener;

    public void setAdPlayListener(OnADPlayListener adPlayListener) {
        this.adPlayListener = adPlayListener;
    }

    private OnCdnSwitchListener cdnSwitchListener;

    public void setCdnSwitchListener(OnCdnSwitchListener cdnSwitchListener) {
        this.cdnSwitchListener = cdnSwitchListener;
    }

    private OnCombineVideoListener combineVideoListener;

    public void setCombineVideoListener(OnCombineVideoListener combineVideoListener) {
        this.combineVideoListener = combineVideoListener;
    }

    private OnConnectDelayListener connectDelayListener;

    public void setConnectDelayListener(OnConnectDelayListener connectDelayListener) {
        this.connectDelayListener = connectDelayListener;
    }

    private OnCpuUsageListener cpuUsageListener;

    public void setCpuUsageListener(OnCpuUsageListener listener) {
        this.cpuUsageListener = listener;
    }

    /**
     * Besides any forwarding, pollPosition calls it directly with the polled position.
     */
    OnCurrentPositionUpdateListener currentPositionListener;

    public void setCurrentPositionUpdateListener(OnCurrentPositionUpdateListener listener) {
        this.currentPositionListener = listener;
    }

    private OnDropVideoFramesListener dropFramesListener;

    public void setDropVideoFramesListener(OnDropVideoFramesListener listener) {
        this.dropFramesListener = listener;
    }

    private OnHttp302DelayListener http302DelayListener;

    public void setHttp302DelayListener(OnHttp302DelayListener listener) {
        this.http302DelayListener = listener;
    }

    private OnInfoListener infoListener;

    public void setInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    private OnIsInitialListener isInitialListener;

    public void setIsInitialListener(OnIsInitialListener listener) {
        this.isInitialListener = listener;
    }

    /**
     * Called by notifyStartLoading and notifyEndLoading on the main thread.
     */
    OnLoadingStatusListener loadingStatusListener;

    public void setLoadingStatusListener(OnLoadingStatusListener listener) {
        this.loadingStatusListener = listener;
    }

    private OnLoadingStatusListenerNoTrack loadingStatusListenerNoTrack;

    public void setLoadingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack listener) {
        this.loadingStatusListenerNoTrack = listener;
    }

    private OnMidADPlayListener midADPlayListener;

    public void setMidADPlayListener(OnMidADPlayListener listener) {
        this.midADPlayListener = listener;
    }

    private OnNetworkErrorListener networkErrorListener;

    public void setNetworkErrorListener(OnNetworkErrorListener listener) {
        this.networkErrorListener = listener;
    }

    private OnNetworkSpeedListener networkSpeedListener;

    public void setNetworkSpeedListener(OnNetworkSpeedListener listener) {
        this.networkSpeedListener = listener;
    }

    private OnNetworkSpeedPerMinute networkSpeedPerMinuteListener;

    public void setNetworkSpeedPerMinute(OnNetworkSpeedPerMinute listener) {
        this.networkSpeedPerMinuteListener = listener;
    }

    private OnPostADPlayListener postADPlayListener;

    public void setPostADPlayListener(OnPostADPlayListener listener) {
        this.postADPlayListener = listener;
    }

    private OnPreLoadPlayListener preLoadPlayListener;

    public void setPreLoadPlayListener(OnPreLoadPlayListener listener) {
        this.preLoadPlayListener = listener;
    }

    private OnQualityChangeListener qualityChangeListener;

    public void setQualityChangeListener(OnQualityChangeListener listener) {
        this.qualityChangeListener = listener;
    }

    private OnRealVideoCompletionListener realVideoCompletionListener;

    public void setRealVideoCompletionListener(OnRealVideoCompletionListener listener) {
        this.realVideoCompletionListener = listener;
    }

    /**
     * Called directly by onPrepared for sources without ads when uplayer is not in use.
     */
    OnRealVideoStartListener realVideoStartListener;

    public void setRealVideoStartListener(OnRealVideoStartListener listener) {
        this.realVideoStartListener = listener;
    }

    private OnScreenShotFinishListener screenShotFinishListener;

    public void setScreenShotFinishListener(OnScreenShotFinishListener listener) {
        this.screenShotFinishListener = listener;
    }

    private OnSliceUpdateListener sliceUpdateListener;

    public void setSliceUpdateListener(OnSliceUpdateListener listener) {
        this.sliceUpdateListener = listener;
    }

    private OnSubtitleListener subtitleListener;

    public void setSubtitleListener(OnSubtitleListener listener) {
        this.subtitleListener = listener;
    }

    /**
     * Receives both onTimeOut and onNotifyChangeVideoQuality from pollPosition, and is also bound
     * straight to each new proxy.
     */
    OnTimeoutListener timeoutListener;

    public void setTimeoutListener(OnTimeoutListener listener) {
        this.timeoutListener = listener;
    }

    private OnVideoCurrentIndexUpdateListener videoCurrentIndexListener;

    public void setVideoCurrentIndexUpdateListener(OnVideoCurrentIndexUpdateListener listener) {
        this.videoCurrentIndexListener = listener;
    }

    private OnVideoIndexUpdateListener videoIndexListener;

    public void setVideoIndexUpdateListener(OnVideoIndexUpdateListener listener) {
        this.videoIndexListener = listener;
    }

    private OnVideoRealIpUpdateListener videoRealIpListener;

    public void setVideoRealIpUpdateListener(OnVideoRealIpUpdateListener listener) {
        this.videoRealIpListener = listener;
    }

    /**
     * Runs on the player thread for MSG_PREPARE. Creates and configures a proxy only when none
     * exists, then on every prepare sets subtitles, properties, voice, DRM key, data source and
     * surface before prepareAsync; onPrepared continues the flow. An empty URL posts error (1006,
     * 28001), and any other exception posts (1, 1).
     */
    protected void preparePlayer(String dataSource) {
        PlayFlowTrace.step("preparePlayerStart");
        PlayerLog.debugWithTag(LogTag.TAG_TIME, "BaseMediaPlayer preparePlayer");
        if (playStatistics != null) {
            playStatistics.onPreparePlayerStart();
        }

        // Listeners and one-time options are applied only to a new proxy; a proxy kept after
        // internalStop keeps what it was first given.
        if (currentPlayer == null) {
            currentPlayer = new MediaPlayerProxy(simpleMode);
            bindPlayerListeners(currentPlayer);
            // Values below 100 are not sent at all.
            if (this.positionFrequencySeconds >= 100) {
                currentPlayer.setPositionFrequency(String.valueOf(positionFrequencySeconds * 1000));
            }

            currentPlayer.setPlayerTimeoutProperty(this.playerTimeoutProperties);
            currentPlayer.setUseAliPlayer(true);

            // -1 means unset; release restores -1.
            if (mPursueType != -1) {
                currentPlayer.setPursueVideoFrameType(mPursueType);
            }

            PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "preparePlayer ---> buffertime_before_play :" + buffertime_before_play + " / buffertime_playing :" + buffertime_playing);
            if (currentPlayer != null && !TextUtils.isEmpty(buffertime_before_play) && !TextUtils.isEmpty(buffertime_playing)) {
                currentPlayer.setLiveBufferProperty(buffertime_before_play, buffertime_playing);
            }

            currentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            currentPlayer.setScreenOnWhilePlaying(true);
            currentPlayer.setStremType(this.streamType);
        }

        // mediaInfo is dereferenced here without a null check, so it must be set before a prepare.
        if (this.mediaInfo.getSubtitleUrl() != null) {
            // Native subtitle rendering needs both native URLs; they go into propertyMap under
            // keys 16 and 17, which setPropertyMap below hands to the proxy.
            if (this.nativeSubtitleUrl != null && this.nativeSubtitleUrl2 != null) {
                currentPlayer.setSubtitleNativeRender(true);
                this.propertyMap.put(16, this.nativeSubtitleUrl);
                this.propertyMap.put(17, this.nativeSubtitleUrl2);
            } else {
                currentPlayer.setSubtitleNativeRender(false);
            }
            currentPlayer.setFirstSubtitleUrl(this.mediaInfo.getSubtitleUrl());
        } else {
            currentPlayer.setSubtitleNativeRender(false);
        }

        if (this.mediaInfo.getSecondSubtitleUrl() != null) {
            currentPlayer.setSecondSubtitleUrl(this.mediaInfo.getSecondSubtitleUrl());
        }

        currentPlayer.setPropertyMap(this.propertyMap);

        // Reapplied on every prepare, so a setVoice made while no proxy existed still takes effect
        // here.
        currentPlayer.enableVoice(voice);

        if (mediaInfo != null && mediaInfo.getDrmKeyOrUrl() != null) {
            String dmrEncrpt = mediaInfo.getDrmKeyOrUrl();
            PlayerLog.debugWithTag("drm", "传给播放器内核层的drmEncrpt");
            // The DRM key is passed only when non-empty.
            if (!TextUtils.isEmpty(dmrEncrpt)) {
                currentPlayer.setCopyright_key_client(dmrEncrpt);
            }
        }

        try {
            // An empty URL stops the prepare here with currentState left at PREPARE and no proxy
            // source set.
            if (TextUtils.isEmpty(dataSource)) {
                PlayerLog.errorWithTag(LogTag.TAG_PLAYER, "设置播放地址--> null");
                PlayerTraceLog.logPlayFlow("设置播放地址--> null");
                this.postError(null, 1006, 28001);
                return;
            }

            dataSource = dataSource.replaceAll("\r\n", "\n");
            PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "设置播放地址-->" + dataSource);
            PlayerTraceLog.logPlayFlow("设置播放地址-->" + dataSource);

            if (!this.simpleMode) {
                currentPlayer.setHLS(this.hlsEnabled);
                currentPlayer.setDRM(this.drmEnabled);
            }

            updateHardwareDecode();

            PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "usingHardwareDecode:" + usingHardwareDecode);
            PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "preparePlayer ---> mPursueType :" + mPursueType);
            PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "setMidADDataSource" + midADDataSource);

            // The mid-ad source is set before setDataSource and prepared only after prepareAsync.
            if (midADDataSource != null) {
                setMidADDataSource(midADDataSource);
            }

            currentPlayer.setDataSource(dataSource);
            if (renderCutParams != null && renderCutParams.mode != -1) {
                currentPlayer.setVideoRendCutMode(renderCutParams.mode, renderCutParams.x, renderCutParams.y);
            }
            // -1 leaves the mode unset; 1 enables it and any other value disables it.
            if (laifengMode != -1) {
                currentPlayer.setLaifengTSMode(laifengMode == 1);
            }
            if (loopPlay) {
                currentPlayer.setIsLoopPlay(loopPlay);
            }
            internalAddPostADUrl();

            if (playStatistics != null) {
                playStatistics.onPrepareTotalTime();
            }

            // A TextureView surface takes precedence over a SurfaceHolder; with neither, no
            // display is set here, and surfaceCreated or onSurfaceTextureAvailable attach one when
            // it appears.
            if (surface != null) {
                currentPlayer.setTextureViewSurface(surface);
            } else if (surfaceHolder != null) {
                currentPlayer.setDisplay(surfaceHolder);
            }
            currentPlayer.prepareAsync();

            if (loopPlay) {
                currentPlayer.setIsLoopPlay(loopPlay);
            }

            if (midADDataSource != null) {
                prepareMidAD();
                midADDataSource = null;
            }

            // Reached only when every step above succeeded.
            pendingState = STATE.PREPARE;
            PlayFlowTrace.step("preparePlayerDone");
        } catch (Exception e) {
            PlayerLog.errorWithTag(TAG, Log.getStackTraceString(e));
            PlayerTraceLog.logPlayFlow("MEDIA_ERROR_UNKNOWN:" + Log.getStackTraceString(e));
            this.postDefaultError();
        }
        PlayerLog.debugWithTag(LogTag.TAG_TIME, "BaseMediaPlayer preparePlayer done");
    }

    /**
     * Player parameters by id, handed to the proxy with the next prepare.
     */
    public void setPlaybackParams(Map<Integer, String> params) {
        this.propertyMap = params;
    }

    public void setPlayerTimeoutProperties(Map<Integer, String> playerTimeoutProperties) {
        this.playerTimeoutProperties = playerTimeoutProperties;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    /**
     * nativeEnabled is also written to the static NativePlayerConfig, so the setting reaches every
     * reader of that config, not just this player.
     */
    public void setPlaybackFlags(boolean hlsEnabled, boolean drmEnabled, boolean nativeEnabled, boolean drmKeyCanAdjust, boolean extraFlag) {
        this.hlsEnabled = hlsEnabled;
        this.drmEnabled = drmEnabled;
        this.nativeEnabled = nativeEnabled;
        NativePlayerConfig.nativeEnabled = nativeEnabled;
        this.extraFlag = extraFlag;
    }

    /**
     * vipFlag is stored as extraFlag through setPlaybackFlags.
     */
    public void setPlaybackFlagsWithStreamType(boolean hlsEnabled, boolean drmEnabled, boolean nativeEnabled, boolean drmKeyCanAdjust, boolean vipFlag, int streamType) {
        setPlaybackFlags(hlsEnabled, drmEnabled, nativeEnabled, drmKeyCanAdjust, vipFlag);
        this.streamType = streamType;
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    /**
     * Counts the error and forwards it to the error listener with a null MediaPlayer; it returns
     * true in every case.
     */
    protected boolean handleError(MediaPlayer mp, int what, int extra) {
        ++errorCount;
        postError(null, what, extra);
        return true;
    }

    public double getVideoFrameRate() {
        if (currentPlayer != null)
            return currentPlayer.getVideoFrameRate();

        return 0.0;
    }

    /**
     * Falls back to the last polled position only when no proxy exists; if the proxy throws, 0 is
     * returned.
     */
    public int getCurrentPosition() {
        int pos = 0;
        try {
            if (currentPlayer != null) {
                pos = currentPlayer.getCurrentPosition();
            } else {
                pos = currentPosition;
            }
        } catch (Exception e) {
        }
        return pos;
    }

    /**
     * With neither a holder nor a Surface it re-queues MSG_PREPARE_SURFACE at once and checks
     * again; once one exists it attaches it and applies the same seek, pause or play choice as
     * onPrepared.
     */
    protected void internalPrepareSurface() {
        PlayerTraceLog.logPlayFlow("internalPrepareSurface");
        PlayerLog.debugWithTag(TAG, "BaseMediaPlayer internalPrepareSurface mSurfaceHolder " + surfaceHolder);
        if (surfaceHolder == null && surface == null) {
            handler.sendEmptyMessage(MSG_PREPARE_SURFACE);
        } else {
            if (surfaceHolder != null) {
                currentPlayer.setDisplay(surfaceHolder);
            } else if (surface != null) {
                currentPlayer.setTextureViewSurface(surface);
            }

            if (seekPosition > 0) {
                if (MediaPlayerProxy.isUplayerSupported()) {
                    currentPlayer.start();
                }
                currentState = STATE.SEEK_TO;
                currentPlayer.seekTo(seekPosition);
                seekPosition = 0;
            } else if (requestedState == STATE.PAUSE) {
                currentState = STATE.PAUSE;
                requestedState = null;
            } else {
                PlayerTraceLog.logPlayFlow("internalPrepareSurface play");
                play();
            }
        }
    }

    /**
     * Any seek still queued is dropped so only the latest target runs; onSeek fires on the
     * caller's thread right after queuing, before the seek happens, and not at all when no handler
     * exists.
     */
    public void seekTo(int msec) {
        if (handler != null) {
            handler.removeMessages(MSG_SEEK_TO);
            Message message = Message.obtain();
            message.what = MSG_SEEK_TO;
            message.arg1 = msec;
            handler.sendMessage(message);
            if (seekListener != null) {
                seekListener.onSeek();
            }
        }
    }

    public void changeVideoSize(int width, int height) {
        try {
            if (null == currentPlayer) {
                PlayerLog.debugWithTag(TAG, "changeVideoSize:mCurrentPlayer == null");
            } else {
                currentPlayer.changeVideoSize(width, height);
            }
        } catch (Exception e) {
            PlayerLog.errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Passes internal forwarders, built with this player, for prepared, error, seek-complete,
     * loading, real-video-start and position events; the remaining client listeners go to the
     * proxy as they are, null included if not yet set.
     */
    public void bindPlayerListeners(MediaPlayerProxy player) {
        player.setOnPreparedListener(this.internalPreparedListener);
        player.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
        player.setOnCompletionListener(this.completionListener);
        player.setOnRealVideoCompletionListener(this.realVideoCompletionListener);
        player.setOnErrorListener(this.internalErrorListener);
        player.setOnBufferingUpdateListener(this.bufferingUpdateListener);
        player.setOnSeekCompleteListener(this.internalSeekCompleteListener);
        player.setOnScreenShotFinishListener(this.screenShotFinishListener);
        player.setOnCombineVideoListener(this.combineVideoListener);
        player.setOnADPlayListener(this.adPlayListener);
        player.setOnPostADPlayListener(this.postADPlayListener);
        player.setOnMidADPlayListener(this.midADPlayListener);
        player.setOnNetworkErrorListener(this.networkErrorListener);
        player.setOnADCountListener(this.adCountListener);
        player.setOnNetworkSpeedListener(this.networkSpeedListener);
        player.setOnNetworkSpeedPerMinute(this.networkSpeedPerMinuteListener);
        player.setOnBufferPercentUpdateListener(this.bufferPercentListener);
        player.setOnIsInitialListener(this.isInitialListener);
        player.setOnRealVideoStartListener(this.internalRealVideoStartListener);
        player.setOnLodingStatusListener(this.internalLoadingListener);
        player.setmOnLodingStatusListenerNoTrack(this.loadingStatusListenerNoTrack);
        player.setOnCurrentPositionUpdateListener(this.internalPositionListener);
        player.setOnVideoIndexUpdateListener(this.videoIndexListener);
        player.setOnVideoCurrentIndexUpdateListener(this.videoCurrentIndexListener);
        player.setOnCdnSwitchListener(this.cdnSwitchListener);
        player.setOnVideoRealIpUpdateListener(this.videoRealIpListener);
        player.setOnTimeoutListener(this.timeoutListener);
        player.setOnPreLoadPlayListener(this.preLoadPlayListener);
        player.setOnHwDecodeErrorListener(this.hwDecodeErrorListener);
        player.setOnConnectDelayListener(this.connectDelayListener);
        player.setOnHttp302DelayListener(this.http302DelayListener);
        player.setOnQualityChangeListener(this.qualityChangeListener);
        player.setOnDropVideoFramesListener(this.dropFramesListener);
        player.setOnInfoListener(this.infoListener);
        player.setmOnNativeShotDownListener(this.nativeShotDownListener);
        player.setOnCpuUsageListener(this.cpuUsageListener);
        player.setOnSliceUpdateListener(this.sliceUpdateListener);
        player.setOnSubtitleListener(this.subtitleListener);
    }

    public void setMidADDataSource(String url) {
        try {
            if (currentPlayer != null) {
                currentPlayer.setMidADDataSource(url);
            }
        } catch (Exception e) {
            PlayerLog.errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * With a proxy, reports whether it actually uses uplayer; without one, only whether uplayer is
     * supported.
     */
    public boolean isUplayerAvailable() {
        if (currentPlayer != null) {
            return currentPlayer.isUsingUMediaplayer();
        }

        return MediaPlayerProxy.isUplayerSupported();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Posts the generic error pair (1, 1) to the main thread.
     */
    protected void postDefaultError() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null)
                    errorListener.onError(null, 1, 1);
            }
        });
    }

    /**
     * 1 turns on simple mode, 3 loop play, 2 both; other values change nothing, and no mode turns
     * either flag off.
     */
    public void setPlayMode(int mode) {
        if (mode == 1) {
            setSimpleMode(true);
        } else if (mode == 3) {
            setLoopPlay(true);
        } else if (mode == 2) {
            setSimpleMode(true);
            setLoopPlay(true);
        }
    }

    public void playPostAD() {
        if (currentPlayer != null)
            currentPlayer.playPostAD();
    }

    /**
     * Callable from any thread: resets position, stall, seek and live-buffer settings at once,
     * clears everything queued and sends MSG_RELEASE so internalRelease frees the proxy and,
     * unless a start intervenes, the thread.
     */
    public void release() {
        PlayerLog.debugWithTag(TAG, "release enter");
        PlayerTraceLog.logPlayFlow("BaseMediaPlayer release() mHandler:" + (handler == null));
        this.currentPosition = 0;
        this.lastPosition = 0;
        this.stuckCount = 0;
        this.mPositionTicks = 0;
        this.seekPosition = 0;
        this.pendingState = STATE.IDLE;
        this.currentState = STATE.IDLE;
        this.playRequested = false;
        this.stuckCount = 0;
        postADUrl = "";
        postADPosition = 0d;
        this.laifengMode = -1;
        this.mPursueType = -1;
        this.buffertime_before_play = "";
        this.buffertime_playing = "";

        try {
            if (handler != null) {
                // Clearing the queue also ends the MSG_POLL loop and drops any queued start,
                // prepare, seek or switch before the release is queued.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(MSG_RELEASE);
            }
        } catch (Exception e) {
            PlayerTraceLog.logPlayFlow("BaseMediaPlayer release() error " + DeviceUtil.describe(e));
        }
        // The Surface is released here on the caller's thread, not on the player thread; the next
        // onSurfaceTextureAvailable builds a new one.
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
    }

    /**
     * Sets STOP immediately on the caller's thread, drops all queued work including polling, then
     * queues MSG_STOP; with playRequested cleared, the next start prepares again through
     * requestPlay.
     */
    public void stop() {
        this.playRequested = false;
        currentState = STATE.STOP;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    /**
     * Uses the proxy's duration only while it exists and no release is running; otherwise falls
     * back to mediaInfo, or 0 when that is null too. Synchronized, so released is read under the
     * same lock internalRelease uses.
     */
    public synchronized int getDuration() {
        int v = 0;
        if (currentPlayer == null) {
            if (mediaInfo != null) {
                v = mediaInfo.getDurationMs();
            }
        } else if (released) {
            if (mediaInfo != null) {
                v = mediaInfo.getDurationMs();
            }
        } else {
            try {
                v = currentPlayer.getDuration();
            } catch (IllegalStateException e) {
                PlayerLog.errorWithTag(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
            }
        }

        return v;
    }

    /**
     * pauseRequested is set before queuing so an onPrepared running first pauses instead of
     * starting; internalPause sets PAUSE on the player thread.
     */
    public void pause() {
        PlayerLog.debugWithTag(LogTag.TAG_TIME, "BaseMediaPlayer send pause");
        this.pauseRequested = true;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    /**
     * Starts at 1 and is reapplied to the proxy on every prepare.
     */
    private int voice = 1;

    public int getVoice() {
        return voice;
    }

    /**
     * Synchronized with internalRelease's locked blocks, so prepareLooper sees released and
     * cancelQuitLooper change together.
     */
    public synchronized void start() {
        PlayerTraceLog.logPlayFlow("BaseMediaPlayer start " + (mediaInfo != null ? mediaInfo.getVideoEncodeId() : ""));
        PlayerLog.debugWithTag(LogTag.TAG_TIME, "BaseMediaPlayer start");
        prepareLooper();
        PlayerLog.debugWithTag(LogTag.TAG_TIME, "BaseMediaPlayer prepareLooper donehandler" + handler);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_START);
            // Any pending poll is removed before a new one is queued, so repeated start calls keep
            // a single poll loop.
            handler.removeMessages(MSG_POLL);
            handler.sendEmptyMessageDelayed(MSG_POLL, MESSAGE_INTERVAL_MS);
        }
    }

    /**
     * Wraps the new texture in a Surface, releasing the previous one, and attaches it to a live
     * proxy; with player type 2 and a CacheableTextureView the texture is also handed to the
     * view's cache. playerSettings must be set.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
        PlayerLog.debugWithTag(TAG, "onSurfaceTextureAvailable");
        PlayerTraceLog.logPlayFlow("onSurfaceTextureAvailable:surface" + st.toString());
        if (playerSettings.getPlayerType() == 2
                && this.textureView instanceof CacheableTextureView) {
            ((CacheableTextureView) this.textureView).setCacheSurfaceTexture(st);
        }

        if (surface != null) {
            surface.release();
        }
        surface = new Surface(st);

        if (currentPlayer != null && !(currentPlayer.isReleased())) {
            currentPlayer.setTextureViewSurface(surface);
        }
    }

    /**
     * Returning false means the TextureView does not release the SurfaceTexture itself; the
     * Surface built on it is released on the next available texture or in release.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        PlayerLog.debugWithTag(TAG, "onSurfaceTextureDestroyed");
        PlayerTraceLog.logPlayFlow("onSurfaceTextureDestroyed:surface" + st.toString());
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        PlayerLog.debugWithTag(TAG, "onSurfaceTextureSizeChanged" + " width:" + width + " height:" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    public void prepareMidAD() {
        try {
            if (currentPlayer != null) {
                currentPlayer.prepareMidAD();
            }
        } catch (Exception e) {
            PlayerLog.errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Sets PAUSE even with no proxy; if pause throws, the exception is swallowed and the state is
     * left as it was.
     */
    protected void internalPause() {
        PlayerLog.debugWithTag(LogTag.TAG_TIME, "BaseMediaPlayer internalPause,mCurrentPlayer=" + currentPlayer);
        try {
            PlayerTraceLog.logPlayFlow("internalPause");
            if (currentPlayer != null) {
                currentPlayer.pause();
            }
            currentState = STATE.PAUSE;
        } catch (Exception e) {
        }
    }

    /**
     * Stored first so the next preparePlayer applies it, then posted to the current proxy when a
     * handler exists.
     */
    public void setVoice(final int voice) {
        this.voice = voice;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentPlayer != null) {
                            currentPlayer.enableVoice(voice);
                        }
                    } catch (IllegalStateException e) {
                        PlayerLog.errorWithTag(TAG, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    /**
     * Posted to the player thread and not stored, so a mode switch sent before a proxy exists is
     * lost.
     */
    public void switchPlayerMode(final int mode, final int vrtype) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentPlayer != null) {
                            currentPlayer.switchPlayerMode(mode, vrtype);
                        }
                    } catch (IllegalStateException e) {
                        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    /**
     * Replaces any switch still queued; the PlayStatInfo carries the segment id as vid and null as
     * title.
     */
    public void requestSwitchDataSource(String videoSegId) {
        if (handler != null) {
            handler.removeMessages(MSG_SWITCH_DATA_SOURCE);
            handler.sendMessage(handler.obtainMessage(MSG_SWITCH_DATA_SOURCE, new PlayStatInfo(this, videoSegId, null)));
        }
    }

    /**
     * True for PREPARED, PLAY, PAUSE and SEEK_TO while a proxy exists.
     */
    public boolean isPlaybackActive() {
        return currentPlayer != null && currentState != STATE.PREPARE && currentState != STATE.IDLE && currentState != STATE.STOP;
    }

    /**
     * Runs on the player thread for MSG_RELEASE. released is raised under the lock so a concurrent
     * start sees the release, the proxy is released outside the lock, and the final locked block
     * either keeps the thread for a pending start or tears down the handler and looper.
     */
    protected void internalRelease() {
        PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalRelease, cancelQuitLooper:" + cancelQuitLooper);
        PlayerTraceLog.logPlayFlow("BaseMediaPlayer internalRelease() mCurrentPlayer:" + (currentPlayer == null));
        synchronized (BaseMediaPlayer.this) {
            released = true;
        }
        PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalRelease, ");
        if (currentPlayer != null && preloadId != -1) {
            PlayerLog.debugWithTag(TAG, "closePreloadDataSource:" + preloadId);
            currentPlayer.closePreloadDataSource(preloadId);
            preloadId = -1;
        }
        try {
            if (currentPlayer != null) {
                PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalRelease, 2");
                currentPlayer.release();
                PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalRelease, 3");
                // Skipped if release throws, leaving that proxy in currentPlayer.
                currentPlayer = null;
            }
        } catch (Exception e) {
            PlayerTraceLog.logPlayFlow("BaseMediaPlayer internalRelease() error:"
                    + DeviceUtil.describe(e));
            PlayerLog.errorWithThrowable(TAG, e);
        }
        synchronized (BaseMediaPlayer.this) {
            PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalRelease, 4");
            // start() ran during this release, also after MSG_RELEASE left the queue and before
            // released was set. The proxy is gone, but the thread and handler are kept so the
            // already-queued MSG_START can run on them.
            if (cancelQuitLooper || handler.hasMessages(MSG_START)) {
                PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalRelease, cancelQuitLooper is true, return");
                cancelQuitLooper = false;
                released = false;
                return;
            }
            PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalRelease, 5");
            // Queued work is dropped before the handler is nulled, and quit discards anything the
            // looper still holds; needNewLooper makes the next start build a fresh thread.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalRelease, 6");
            playerThread.quit();
            PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalRelease, 7");
            needNewLooper = true;
            released = false;
        }
        PlayerLog.debugWithTag("BaseMediaPlayer_Handler", "internalRelease done");
    }

    /**
     * Adopts the new holder and reports the size to surfaceSizeListener; the display is not
     * re-attached here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PlayerLog.debugWithTag(TAG, "surfaceChanged" + " width:" + width + " height:" + height);
        this.surfaceHolder = holder;
        if (surfaceSizeListener != null) {
            surfaceSizeListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Keeps an already set holder, and attaches it to a live proxy; a failure to set the display
     * is only logged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        PlayerLog.debugWithTag(TAG, "surfaceCreated" + ":" + surfaceholder.getSurface());
        PlayerTraceLog.logPlayFlow("BaseMediaPlayer surfaceCreated()");

        if (this.surfaceHolder == null) {
            this.surfaceHolder = surfaceholder;
        }

        if (currentPlayer != null && !(currentPlayer.isReleased())) {
            PlayerTraceLog.logPlayFlow("BaseMediaPlayer surfaceCreated() setDisplay");
            try {
                currentPlayer.setDisplay(this.surfaceHolder);
            } catch (Exception e) {
                PlayerLog.errorWithTag(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Only forgets the holder; the proxy is not detached from it here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        PlayerLog.debugWithTag(TAG, "surfaceDestroyed");
        PlayerTraceLog.logPlayFlow("BaseMediaPlayer surfaceDestroyed()");
        surfaceHolder = null;
    }

    /**
     * Internal listeners bound to each new proxy in bindPlayerListeners, each built with this
     * player.
     */
    private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new SeekCompleteForwarder(this);

    private OnPreparedListener internalPreparedListener = new PreparedForwarder(this);

    private MediaPlayer.OnErrorListener internalErrorListener = new ErrorForwarder(this);

    private OnLoadingStatusListener internalLoadingListener = new LoadingStatusForwarder(this);

    private OnRealVideoStartListener internalRealVideoStartListener = new RealVideoStartForwarder(this);

    private OnCurrentPositionUpdateListener internalPositionListener = new PositionUpdateForwarder(this);

    /**
     * -1 means not set; release restores both to -1.
     */
    private int laifengMode = -1;
    private int mPursueType = -1;

    /**
     * Sent through setLiveBufferProperty only when both are non-empty; release empties them.
     */
    private String buffertime_before_play = "";
    private String buffertime_playing = "";

    private OnHwDecodeErrorListener hwDecodeErrorListener;

    /**
     * Called by pollPosition on progress and on every paused tick, so onEndLoading(null) can be
     * posted once a second.
     */
    public void notifyEndLoading() {
        this.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (loadingStatusListener != null) {
                    loadingStatusListener.onEndLoading(null);
                }
            }
        });
    }

    /**
     * Called by seekTo on the caller's thread right after the seek is queued.
     */
    private OnSeekListener seekListener;

    private OnBufferPercentUpdateListener bufferPercentListener;

    private OnNativeShotDownListener nativeShotDownListener;
}
