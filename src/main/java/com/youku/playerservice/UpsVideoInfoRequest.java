package com.youku.playerservice;

import android.content.Context;
import android.os.Handler;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.data.request.VideoUrlRequest;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.statistics.PlayTimeStatistics;
import com.youku.playerservice.util.UpsSwitch;

import java.util.Map;

/**
 * SourceCallback whose resolveSource issues the video URL request. For isLive requests it also
 * schedules a delayed fallback success.
 */
public class UpsVideoInfoRequest implements SourceCallback {

    private Context context;
    private PlayTimeStatistics playTimeStatistics;
    private PlayRequest playRequest;

    public UpsVideoInfoRequest(Context context, PlayRequest playRequest, PlayTimeStatistics playTimeStatistics) {
        this.context = context;
        this.playTimeStatistics = playTimeStatistics;
        this.playRequest = playRequest;
    }

    private boolean canceled;
    VideoPlayInfo videoPlayInfo;

    @Override
    public void cancel() {
        canceled = true;
    }

    public void onRequestFailed(final PlayerError error, VideoPlayInfo playRequest,
            final RequestListener callback) {
        PlayerLog.errorWithTag("UpsVideoInfoRequest", "OnlineVideoRequest 播放信息获取失败");
        // Both failures and successes are dropped once canceled is true. Within this class, only
        // cancel sets it.
        if (isCanceled()) {
            PlayerLog.debugWithTag("UpsVideoInfoRequest", "playRequest isCanceled, return ");
            return;
        }
        callback.onError(error);
    }

    public void onRequestSucceeded(final VideoStreamSelector stream, final VideoPlayInfo playRequest,
            final RequestListener callback) {
        if (isCanceled())
            return;
        callback.onSuccess(stream);
    }

    protected boolean isCanceled() {
        return canceled;
    }

    boolean requested = false;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so that thread
     * must have one.
     */
    private Handler handler = new Handler();

    private boolean subtitleEnabled = false;

    @Override
    public void resolveSource(VideoPlayInfo playInfo, RequestListener callback) {
        this.videoPlayInfo = playInfo;
        VideoUrlRequest urlInfo = new VideoUrlRequest(context, playRequest, playTimeStatistics);
        urlInfo.setSubtitleEnabled(subtitleEnabled);

        final VideoStreamSelector stream = new VideoStreamSelector(playInfo);
        // The v2 settings are applied only when context is non-null.
        if (context != null && UpsSwitch.isUseUpsV2(context)) {
            PlayerLog.debugWithTag("UpsVideoInfoRequest", "use ups v2");
            stream.setLoadingState(2);
            stream.setPreloaded(UpsSwitch.isCompressAllowed(context));
        }
        stream.setSubtitleEnabled(false);

        // Reset before each request so BareStreamFallback can report once for this new request.
        handler.removeCallbacksAndMessages(null);
        requested = false;

        Map<String, String> headers = playInfo.headers;
        if (playInfo.skipAd == false) {
            urlInfo.setExtraParams(headers);
        }
        urlInfo.getVideoUrl(stream, "normal_load", new PlayerRequestForwarder(this, playInfo, callback));
        if (playInfo.isLive()) {
            // The fallback runs on the handler's thread 2000 ms later. Each call posts its own
            // runnable; any earlier pending one is removed before the reset above.
            handler.postDelayed(new BareStreamFallback(this, playInfo, callback), 2000);
        }
    }

    // Delayed fallback: reports success with a bare stream if not yet marked as requested
    static class BareStreamFallback implements Runnable {

        final UpsVideoInfoRequest upsVideoInfoRequest;

        final VideoPlayInfo playInfo;

        final RequestListener callback;

        BareStreamFallback(UpsVideoInfoRequest upsVideoInfoRequest,
                           VideoPlayInfo playInfo, RequestListener callback) {
            this.upsVideoInfoRequest = upsVideoInfoRequest;
            this.playInfo = playInfo;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The flag is checked and set together, so a repeat run does nothing until resolveSource resets
            // requested to false.
            if (!upsVideoInfoRequest.requested) {
                upsVideoInfoRequest.requested = true;
                VideoStreamSelector videoStreamSelector = new VideoStreamSelector(playInfo);
                // The title comes from the request's current videoPlayInfo, which a later resolveSource may
                // have replaced.
                videoStreamSelector.setVideoTitle(upsVideoInfoRequest.videoPlayInfo.getPlayId());
                upsVideoInfoRequest.onRequestSucceeded(videoStreamSelector, playInfo, callback);
            }
        }
    }
}
