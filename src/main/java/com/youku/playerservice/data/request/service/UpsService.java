/*
 * Requests video playback info from the UPS service and turns each response into either a success
 * or an error on a RequestCallback. getVideoUrl configures the shared UpsClient for each request
 * (host, request id, retry mode, network type, anti-theft params) and hands it a
 * UpsResultCallback, which routes the response back into handleResult. handleResult fills the
 * VideoStreamSelector, reports preload statistics where needed, and posts the outcome to the main
 * thread through MainThreadExecutor. The client's timeouts are read from remote config once, in
 * the constructor, so later changes to that config do not reach an existing instance.
 */
package com.youku.playerservice.data.request.service;

import android.content.Context;
import android.text.TextUtils;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainParams;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.player.util.PlayerLog;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.data.request.RequestCallback;
import com.youku.playerservice.data.request.UpsUrl;
import com.youku.playerservice.statistics.PlayTimeStatistics;
import com.youku.playerservice.statistics.forward.StatisticsTracker;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.MainThreadExecutor;
import com.youku.playerservice.util.SignUtil;
import com.youku.upsplayer.UpsClient;
import com.youku.upsplayer.result.UpsResult;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.KeywordTable;
import com.youku.upsplayer.module.PlayError;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.short_.ReservedWords;
import com.youku.upsplayer.short_.UpsListener;
import com.youku.upsplayer.util.AntiTheftChainUtil;

import java.util.HashMap;
import java.util.Map;

public class UpsService {
    boolean inProgress = false;
    Context context;
    private PlayTimeStatistics statistics;
    /**
     * One client is built per service and reused by every getVideoUrl call, which overwrites its
     * host, request id, retry mode, network type and anti-theft params each time.
     */
    private UpsClient upsClient;
    private PlayRequest config;
    boolean retryEnabled = true;
    private String sourceTag;

    public UpsService(Context context, PlayRequest config,
            PlayTimeStatistics statistics, UpsUrl upsUrl) {

        this.context = context;
        // parseTimeouts returns null when the configured value is empty or malformed, and that
        // null is handed straight to UpsRequestConfig.
        this.upsClient = new UpsClient(this.context, new UpsRequestConfig(
                this.context, parseTimeouts(), upsUrl));
        // Anti-theft params start cleared; getVideoUrl sets fresh ones for every request.
        this.upsClient.setAntiTheftParams(null);
        this.statistics = statistics;
        this.config = config;
    }

    /**
     * Reports each response exactly once: either callback.onError through dispatchResult, or
     * callback.onStat and onSuccess. Both are delivered via MainThreadExecutor.
     */
    final void handleResult(final VideoStreamSelector sdkInfo,
            final VideoInfo info, final UpsResult upsResult,
            final RequestCallback callback,
            final String p2pPerNameReportString) {

        // syncInfo must be set before reportPreload, which reads it through fillUtParams; a null
        // result leaves it null, so the preload report then carries only preloadType.
        sdkInfo.syncInfo = upsResult != null ? upsResult.keywordTable : null;

        // Preload statistics are sent for just these two types, and before any success or error
        // check, so they go out even for failed responses.
        if ("history_preload".equals(p2pPerNameReportString)
                || "lianbo_preload".equals(p2pPerNameReportString)) {
            reportPreload(sdkInfo, "upsGetVideoInfo",
                    p2pPerNameReportString);
        }

        PlayerLog.debugWithTag("UpsService", "checkResult");
        // statistics is optional; when present, it marks the end of the UPS request for every
        // response, good or bad.
        if (statistics != null) {
            statistics.onEndReqUps();
        }

        // A missing result becomes error type 101, with no code or message set.
        if (upsResult == null) {

            PlayerError playError = new PlayerError(sdkInfo);
            playError.setErrorType(101);

            dispatchResult(callback, playError);

        } else if (!upsResult.success) {

            // An unsuccessful result reuses resultCode as both type and code, and keeps the whole
            // result on the error for later inspection.
            PlayerError playError = new PlayerError(sdkInfo);
            playError.setErrorType(upsResult.resultCode);
            playError.setErrorCode(upsResult.resultCode);
            playError.setErrorMessage(upsResult.message);
            playError.setUpsResult(upsResult);

            dispatchResult(callback, playError);

        } else {

            // The DRM key is copied only when info is present.
            if (info != null) {
                sdkInfo.setDrmKey(upsResult.drmKey);
            }

            // A ckey error is logged to the anti-theft channel but does not stop the success path.
            if (upsResult.keywordTable != null
                    && upsResult.keywordTable.ckeyError) {

                AntiTheftChainUtil.sendLog(
                        AntiTheftChainClientType.Internal,
                        AntiTheftChainUtLogType.CKEYERROR,
                        upsResult.keywordTable);
            }

            // 服务端错误码 -2004 不作为播放错误处理
            if (info.getError() != null) {
                // For a server error, the source name is taken from the note before the
                // PlayerError is built from sdkInfo. sdkInfo is then filled from info
                // synchronously on this thread, before the error is posted.
                if (info.getError().code != -2004) {
                    PlayError serverError = info.getError();
                    sdkInfo.setSourceName(serverError.note);
                    PlayerError playError = new PlayerError(sdkInfo);
                    playError.setErrorType(upsResult.resultCode);
                    playError.setErrorCode(serverError.code);
                    playError.setErrorNote(serverError.note);
                    playError.setUpsResult(upsResult);

                    sdkInfo.applyVideoInfo(context, info);


                    PlayerLog.debugWithTag("UpsService", "server err: " + serverError.code);
                    PlayerLog.debugWithTag("UpsService", "note " + serverError.note);



                    dispatchResult(callback, playError);
                    // Returning here keeps the success posts below from running once an error has
                    // been dispatched.
                    return;
                }
            }

            if (info != null) {
                // A successful response without a stream node cannot be played, so it becomes
                // error code 28001, with the result's resultCode as the type.
                if (info.getStream() == null) {
                    PlayerError playError = new PlayerError(sdkInfo);
                    playError.setErrorType(upsResult.resultCode);
                    playError.setErrorCode(28001);
                    playError.setErrorMessage("UPS返回信息节点异常导致解析不到播放地址");
                    playError.setUpsResult(upsResult);

                    dispatchResult(callback, playError);
                    return;
                }
            }
            // Queued at the front, ahead of the onStat and onSuccess post below, so the callback runs after
            // sdkInfo has been filled from this info.
            new MainThreadExecutor().postAtFront(new Runnable() {
                @Override
                public void run() {
                    sdkInfo.applyVideoInfo(context, info);
                }
            });
            // onStat runs before onSuccess within the same task, so it always sees the result
            // before onSuccess is called.
            new MainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    com.youku.playerservice.util.PlayerLog.debug("getVideoUrl dispatchResult upsResult:"
                            + upsResult);
                    callback.onStat(upsResult);
                    callback.onSuccess(sdkInfo);
                }
            });

        }
    }

    /**
     * Sends one tracker event named by arg1, carrying preloadType plus the keyword fields, and
     * then an anti-theft VODSTART log. Nothing is sent when sdkInfo is null.
     */
    private void reportPreload(VideoStreamSelector sdkInfo, String arg1,
            String preloadType) {
        PlayerLog.debugWithTag("UpsService", "antiTheftChainLog--->arg1:" + arg1
                + ",preloadType:" + preloadType);
        if (sdkInfo != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("preloadType", preloadType);

            fillUtParams(params, sdkInfo.syncInfo,
                    sdkInfo.getVideoEncodeId());
            StatisticsTracker stat = StatisticsTracker.getInstance();
            stat.trackEvent(null, "",
                    arg1, SignUtil.cachedValue, 0L, params);

            AntiTheftChainUtil.sendLog(AntiTheftChainClientType.Internal,
                    AntiTheftChainUtLogType.VODSTART, sdkInfo.syncInfo);

        }

    }

    /**
     * Errors go through MainThreadExecutor, so callback.onError is delivered on the main thread,
     * the same as the success path.
     */
    private void dispatchResult(final RequestCallback callback,
            final PlayerError playError) {
        new MainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                com.youku.playerservice.util.PlayerLog.debug("getVideoUrl dispatchResult error:" + playError);
                callback.onError(playError);

            }
        });
    }

    /**
     * Copies keyword fields into the stat params; nothing is added when the table is null. The ""
     * + value concatenation turns a null field into the string "null", so a null uid yields
     * uid=null rather than a missing key.
     */
    private static void fillUtParams(Map<String, String> params,
            KeywordTable keywordTable, String vid) {
        if (keywordTable == null) {
            return;
        }

        params.put("utdid", "" + keywordTable.utdid);
        params.put("psid", "" + keywordTable.psid);
        params.put("ups_client_netip", "" + keywordTable.clientNetIp);
        params.put("ckey", "" + keywordTable.ckey);
        params.put("vid", "" + vid);
        params.put("title", "" + keywordTable.title);
        params.put("log_type", "3");
        params.put("ccode", "" + keywordTable.ccode);
        params.put("uid", "" + keywordTable.uid);
        params.put("vip", "" + keywordTable.vip);

        // error_msg is added only for a ckey error that has a message.
        if (keywordTable.ckeyError && keywordTable.errorMsg != null) {
            params.put("error_msg", keywordTable.errorMsg);
        }

        // client_id always gets a key; a null clientId becomes the string "null", the same as the
        // concatenation above would give.
        if (keywordTable.clientId != null) {
            params.put("client_id", "" + keywordTable.clientId);
        } else {
            params.put("client_id", "null");
        }
    }

    /**
     * Parses the ups_retry config (default "5000,30000") into ints kept in order, so the default
     * gives {5000, 30000}. An empty config, or any piece that Integer.valueOf rejects, makes the
     * whole result null. For example, "5000, 30000" fails on the leading space of the second
     * piece.
     */
    private int[] parseTimeouts() {
        int[] times = null;
        String timeOutSetting = OrangeConfigProxy.getInstance().getConfig("player_network_ups", "ups_retry",
                "5000,30000");
        if (!TextUtils.isEmpty(timeOutSetting)) {
            PlayerLog.debugWithTag("UpsService", "getTimeOut " + timeOutSetting);
            // String.split drops trailing empty strings, so "5000," yields one value, while an
            // empty middle piece, as in "5000,,30000", fails parsing and returns null.
            String[] timeOutStrs = timeOutSetting.split(",");
            if (timeOutStrs.length > 0) {
                int[] parsed = new int[timeOutStrs.length];
                for (int i = 0; i < timeOutStrs.length; i++) {
                    if (timeOutStrs[i] == null) {
                        return times;
                    }

                    try {
                        parsed[i] = Integer.valueOf(timeOutStrs[i]);
                    } catch (Exception ex) {
                        PlayerLog.errorWithTag("UpsService", ex.toString());
                        return times;
                    }
                }
                return parsed;
            }
        }
        return times;
    }

    /**
     * A non-empty ups_domain from remote config wins; otherwise the host from the PlayRequest is
     * used.
     */
    protected String getDomain() {
        String domain = OrangeConfigProxy.getInstance().getConfig("player_network_ups", "ups_domain", null);
        if (TextUtils.isEmpty(domain)) {
            domain = config.getUpsHost();
        }
        return domain;
    }

    /**
     *
     * @param reserved
     *            特定参数
     * @param extras
     *            扩展参数
     * @param upsListener
     *            结果监听器
     * @param sdkInfo
     *            视频信息
     * @param callback
     *            结果回调
     * @param p2pPerNameReportString
     *            历史预加载或联播预加载
     */
    public void getVideoUrl(ReservedWords reserved,
            Map<String, String> extras, UpsListener upsListener,
            VideoStreamSelector sdkInfo, RequestCallback callback,
            String p2pPerNameReportString) {
        PlayerLog.debugWithTag("UpsService", "getVideoUrl");

        // Without sdkInfo the request is dropped after logging, and the callback is never called.
        if (sdkInfo == null) {
            PlayerLog.errorWithTag("UpsService", "empty sdkvideoinfo");
            return;
        }
        // reserved is dereferenced from here on; its fields feed both the anti-theft params and
        // the request itself.
        sourceTag = reserved.sourceTag;
        AntiTheftChainParams antiTheftParams = new AntiTheftChainParams();
        antiTheftParams.setClientId(reserved.vid);
        antiTheftParams.setMode(0);
        antiTheftParams.setContext(context);
        antiTheftParams.setTimestamp(reserved.clientTs);
        antiTheftParams.setClientType(AntiTheftChainClientType.Internal);
        antiTheftParams.setVersion(reserved.ccode);
        antiTheftParams.setDeviceModel(reserved.deviceModel);
        // The anti-theft params take utid before normalization. Only the request itself
        // gets the normalized value, so these two lines must stay in this order.
        antiTheftParams.setUtdid(reserved.utid);
        reserved.utid = DeviceUtil.normalize(reserved.utid);
        upsClient.setHost(getDomain());
        upsClient.setRequestId(config.getRequestId());
        upsClient.setRetryMode(config.getRetryMode());
        int networkType = config.getNetworkType();

        // A reserved version of 2 overrides the configured network type with 2.
        if (reserved.version == 2) {
            networkType = 2;
        }
        upsClient.setNetworkType(networkType);
        upsClient.setAntiTheftParams(antiTheftParams);
        com.youku.playerservice.util.PlayerLog.debug("ups getVideoUrl");
        // The response comes back through UpsResultCallback.onVideoInfo into handleResult, with
        // the same sdkInfo, callback and preload type.
        upsClient.fetchVideoUrl(reserved, extras, upsListener,
                new UpsResultCallback(this,
                sdkInfo, callback, p2pPerNameReportString));
    }
}
