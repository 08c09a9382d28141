/*
 * Builds and sends a stream-info request for a video stream selector. getVideoUrl either hands a
 * selector with source type 2 straight back to the callback, or fills a ReservedWords parameter
 * set from the selector, the PlayRequest and device state, builds an UpsListener with connection
 * settings, and passes both to a new UpsService with the extra query map. Cookie and guid are read
 * once in the constructor, while extraParams and the subtitle flag can be set before any call and
 * persist across later calls.
 */
package com.youku.playerservice.data.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.player.util.PlayerLog;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.PlayerDataUtils;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.data.request.service.UpsService;
import com.youku.playerservice.statistics.PlayTimeStatistics;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.EncryptionKeys;
import com.youku.upsplayer.short_.ReservedWords;
import com.youku.upsplayer.short_.UpsListener;
import com.youku.uplayer.LogTag;

import java.util.HashMap;
import java.util.Map;

public class VideoUrlRequest {

    private String guid;
    private String cookie;
    /**
     * 50 * 1000 = 50000, used as both the connect and the read timeout of every listener.
     */
    private int timeout = 50 * 1000;
    private PlayRequest config;
    private Context context;
    private PlayTimeStatistics statistics;
    private Map<String, String> extraParams;
    /**
     * Controls only mediaType; the selector's own subtitle flag separately decides whether
     * captionCode is sent.
     */
    private boolean subtitleEnabled = false;//include subtitle

    public VideoUrlRequest(Context context, PlayRequest config, PlayTimeStatistics statistics) {
        this.context = context;
        // The params value is cast to String, so a non-String value stored under "cookie" throws
        // ClassCastException here.
        this.cookie = (String) config.getParams().get("cookie");
        this.guid = config.getGuid();
        this.statistics = statistics;
        this.config = config;
    }

    /**
     * Creates a fresh listener on each request, with the same timeout for connecting and reading.
     */
    private UpsListener buildUpsRequest() {
        UpsListener upsListener = new UpsListener();
        upsListener.connectTimeout = this.timeout;
        upsListener.cookie = this.cookie;
        upsListener.guid = this.guid;
        upsListener.readTimeout = this.timeout;
        return upsListener;
    }

    /**
     * Translates the selector, the PlayRequest and device state into request parameters;
     * loadingState decides only the preload flag.
     */
    private ReservedWords buildPlayVideoInfo(VideoStreamSelector streamSelector,
                                             String loadingState) {

        ReservedWords reservedWords = new ReservedWords();
        reservedWords.version = streamSelector.getLoadingState();
        reservedWords.compress = streamSelector.isPreloaded();

        // captionCode stays unset unless the selector has subtitles enabled, and it is derived
        // from the requested quality via toStreamTypeCode.
        if (streamSelector.isSubtitleEnabled()) {
            reservedWords.captionCode = this.toStreamTypeCode(
                    streamSelector.getRequestedQuality());
        }

        if (!TextUtils.isEmpty(streamSelector.getPlayUrl())) {
            reservedWords.playUrl = streamSelector.getPlayUrl();
        }
        // An id made only of digits goes into videoId; any other id goes into vid, with videoId
        // sent as empty.
        if (DeviceUtil.isNumeric(streamSelector.getVideoEncodeId())) {
            reservedWords.videoId = streamSelector.getVideoEncodeId();
        } else {
            reservedWords.videoId = "";
            reservedWords.vid = streamSelector.getVideoEncodeId();
        }
        if (!TextUtils.isEmpty(streamSelector.getOwnerId())) {
            reservedWords.ownerId = streamSelector.getOwnerId();
        }
        if (!TextUtils.isEmpty(streamSelector.getBackupUrl())) {
            reservedWords.backupUrl = streamSelector.getBackupUrl();
        }
        reservedWords.drm = streamSelector.getDrmInfo();
        reservedWords.guid = DeviceUtil.getGuid(this.context);
        // ccode precedence: the PlayRequest source id first, then the selector's CDN host, then
        // the fixed fallback code.
        if (!TextUtils.isEmpty(this.config.getSourceId())) {
            reservedWords.ccode = this.config.getSourceId();
        } else {
            if (!TextUtils.isEmpty(streamSelector.getCdnHost())) {
                reservedWords.ccode = streamSelector.getCdnHost();
            } else {
                reservedWords.ccode = "01010101";
            }
        }

        //play stage
        if (streamSelector.getStage() != 0) {
            // A stage of 0 leaves showStage unset.
            reservedWords.showStage = String.valueOf(streamSelector.getStage());
        }
        reservedWords.utid = UTDevice.getUtdid(this.context);
        // Milliseconds are divided down to whole seconds, so 12345678 ms becomes "12345".
        reservedWords.clientTs = String.valueOf(System.currentTimeMillis() / 1000);
        reservedWords.classKeyword = "1";
        reservedWords.ifKeyword = "1";
        if (this.subtitleEnabled) {
            reservedWords.mediaType = "standard,audio,subtitle";
        } else {
            reservedWords.mediaType = "standard,audio";
        }

        // Live streams always send h265 "0"; for other streams the PlayRequest's H.265 setting
        // decides.
        boolean isNotRequest265 = streamSelector.isLiveStream() ? true : false;
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "createPlayVideoInfo --> isNotRequest265 :" + isNotRequest265);
        if (isNotRequest265) {
            reservedWords.h265 = "0";
        } else {
            reservedWords.h265 = this.config.isH265Enabled() ? "1" : "0";
        }
        // Network type 1 maps to "1000", types 2 to 4 map to "4000", and any other value maps to
        // "9999".
        switch (DeviceUtil.getNetworkType(this.context)) {
            case 1:
                reservedWords.netSpeed = "1000";
                break;
            case 2:
            case 3:
            case 4:
                reservedWords.netSpeed = "4000";
                break;
            default:
                reservedWords.netSpeed = "9999";
                break;
        }
        reservedWords.preload = "0";
        // preload stays "0" only when loadingState equals "normal_load" ignoring case; a null or
        // any other state gives "1".
        if (!"normal_load".equalsIgnoreCase(loadingState)) {
            reservedWords.preload = "1";
        }
        reservedWords.brand = android.os.Build.BRAND;
        reservedWords.loadMode = config.getLoadMode();
        reservedWords.cacheMode = config.getCacheMode();
        reservedWords.uid = this.config.getUserId();

        // These values are cast to String; a missing key sends null for that token.
        reservedWords.yktk = (String) this.config.getParams().get("yktk");
        reservedWords.stoken = (String) this.config.getParams().get("stoken");
        reservedWords.ptoken = (String) this.config.getParams().get("ptoken");

        // An exception at any step is only logged, so the request still goes out; encryptRClient
        // is set only if both encryption and encoding succeed, and keyIndex only after that.
        try {
            //播放请求前从安全保镖接口获取加密R1，将encryptR_client和key_index参数传给ups服务端
            PlayerLog.debugWithTag(EncryptionKeys.logTag, "播放请求前从安全保镖接口获取加密R1，将encryptR_client和key_index参数传给ups服务端");
            String keyIndex = EncryptionKeys.getKeyIndex(this.context);
            String staticSafeEncrypt = EncryptionKeys.encryptWithRandomKey(this.context, keyIndex,
                    "");
            reservedWords.encryptRClient = DeviceUtil.encodeParam(staticSafeEncrypt);
            reservedWords.keyIndex = keyIndex;
            PlayerLog.debugWithTag(EncryptionKeys.logTag, "staticSafeEncrypt:" + staticSafeEncrypt);
            PlayerLog.debugWithTag(EncryptionKeys.logTag, "encryptR_client:" + reservedWords.encryptRClient);
            PlayerLog.debugWithTag(EncryptionKeys.logTag, "key_index:" + keyIndex);
        } catch (Exception e) {
            PlayerLog.debugWithTag(EncryptionKeys.logTag, "encryptR_client/key_index unavailable: " + e);
        }

        reservedWords.retry = String.valueOf(streamSelector.getRetryLimit());

        //Dolby
        String dolbySwitch = OrangeConfigProxy.getInstance().getConfig("network_retry_config", "dolby_switch", "0");
        // dolbyType is sent only when the remote switch reads exactly "1"; if the switch is
        // missing, the default "0" leaves it unset.
        if ("1".equals(dolbySwitch)) {
            reservedWords.dolbyType = PlayerDataUtils.getDolbyStreamType();
        }

        return reservedWords;
    }

    /**
     * Maps quality values to caption codes: 5 gives "1", 2 gives "2", 1 gives "3", 0 gives "4" and
     * 4 gives "5"; any other value, such as 3, gives an empty string.
     */
    private String toStreamTypeCode(int streamTypes) {
        String result = "";
        if (streamTypes == 5) {
            result = "1";
        } else if (streamTypes == 2) {
            result = "2";
        } else if (streamTypes == 1) {
            result = "3";
        } else if (streamTypes == 0) {
            result = "4";
        } else if (streamTypes == 4) {
            result = "5";
        }
        return result;
    }

    public void getVideoUrl(VideoStreamSelector sdkVideoInfo, String loadingState, RequestCallback callBack) {
        PlayerLog.debugWithTag(LogTag.TAG_PLAYER, "获取正片信息 getVideoUrl");
        // Source type 2 completes synchronously, with no network request and no statistics call.
        if (sdkVideoInfo.getSourceType() == 2) {
            callBack.onSuccess(sdkVideoInfo);
        } else {
            // Statistics are optional; the request start is recorded only when a statistics object
            // was supplied.
            if (statistics != null) {
                statistics.onStartReqUps();
            }
            ReservedWords reservedWords = this.buildPlayVideoInfo(sdkVideoInfo,
                    loadingState);
            // Each call creates its own UpsService, bound to the selector's request.
            UpsService upsService = new UpsService(context, config, statistics, sdkVideoInfo.getRequest());
            UpsListener upsListener = buildUpsRequest();
            // Defaults are installed only when no map was set, and they are kept in the field, so
            // later calls reuse the same map.
            if (this.extraParams == null) {
                this.extraParams = new HashMap<String, String>(2);
                //prevent ad request
                this.extraParams.put("needad", "0");
                this.extraParams.put("needbf", "1");
            }
            upsService.getVideoUrl(reservedWords,
                    this.extraParams, upsListener, sdkVideoInfo, callBack, loadingState);
        }
    }

    /**
     * A non-null map is used as given, without the default entries; passing null makes the next
     * request install the defaults.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Affects the mediaType of requests built after this call.
     */
    public void setSubtitleEnabled(boolean subtitleEnabled) {
        this.subtitleEnabled = subtitleEnabled;
    }

}
