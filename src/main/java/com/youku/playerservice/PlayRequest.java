/*
 * Mutable holder for one play request's parameters. It is filled through chained setters (each
 * returns this) or public fields and is read through getters. Besides plain values it carries a
 * token provider, an extras Bundle and a params map created empty for each instance, and an array
 * of four retry counters. isH265Enabled is the only getter that computes its result: a global
 * switch comes first, then an explicit codec, then the preferH265 flag.
 */
package com.youku.playerservice;

import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.util.PlayerEgg;
import com.youku.playerservice.util.token.TokenProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 每次播放请求的参数
 */
public class PlayRequest {

    private String mediaUrl;
    /**
     * Preset UPS host, read through getUpsHost.
     */
    private String upsHost = "https://ups.youku.com";
    private String videoId;
    private String fileId;
    private String playUrl;

 
    /**
     * Fallback for isH265Enabled, used when codec is empty or "0".
     */
    private boolean preferH265;

    /**
     * 是否预加载
     */
    private boolean preloadEnabled;

    /**
     * 清晰度
     */
    private int streamQuality;
    private String referer;

    private String subtitleUrl;

    private int bitrateType;

    private TokenProvider<String> tokenProvider;

    private String accessToken;
    private String cacheKey;
    /**
     * Explicit codec name; when it is set and not "0", only "H265" turns H.265 on.
     */
    private String codec;

    private int playType;
    /**
     * getExtras returns this same Bundle, so values a caller puts in stay on the request.
     */
    private Bundle extras = new Bundle();

    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Four retry counters, all starting at zero.
     */
    private int[] retryCounts = new int[] { 0, 0, 0, 0 };

    public PlayRequest() {
    }

    public int getPlayType() {
        return playType;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Setters return this so calls can chain, as in new
     * PlayRequest().setVideoId(id).setReferer(r).
     */
    public PlayRequest setTokenProvider(TokenProvider<String> tokenProvider) {
        this.tokenProvider = tokenProvider;
        return this;
    }

    public PlayRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public TokenProvider<String> getTokenProvider() {
        return tokenProvider;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * The PlayerEgg switch forces true. Otherwise a codec other than empty or "0" decides ("H265"
     * gives true, "H264" gives false), and failing that preferH265 decides.
     */
    public boolean isH265Enabled() {
        if (PlayerEgg.getInstance().isUseH265()) {
            return true;
        }
        // 优先使用显式设置的编码格式
        if (!TextUtils.isEmpty(codec) && !codec.equals("0")) {
            return codec.equals("H265");
        } else {
            return preferH265;
        }
    }

    public int getStreamQuality() {
        return streamQuality;
    }

    /**
     * Sets mediaUrl, not playUrl, despite the parameter name; setPlayUrl sets the other field.
     */
    public PlayRequest setMediaUrl(String playUrl) {
        this.mediaUrl = playUrl;
        return this;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public PlayRequest setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getFileId() {
        return fileId;
    }

    public PlayRequest setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
        return this;
    }

    public String getUpsHost() {
        return upsHost;
    }

    public PlayRequest setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getBitrateType() {
        return bitrateType;
    }

    public PlayRequest setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
        return this;
    }

    public String getReferer() {
        return referer;
    }


    /*
     * The player's settings that the engine reads; the host that builds the request sets them.
     */
    public String uid;
    /** 1 simple mode, 2 simple mode with loop play, 3 loop play (BaseMediaPlayer.setPlayMode). */
    public int playMode;
    public String guid;
    /** The client code sent to UPS; empty for the built-in default. */
    public String sourceId;
    public String loadMode;
    public String cacheMode;
    public String userId;
    public String requestId;
    public int retryMode;
    public int networkType;
    public boolean uplayer;
    /** 2 keeps a CacheableTextureView's surface texture. */
    public int playerType;

    public String getUid() {
        return uid;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Returns the live map, so entries a caller puts in stay on the request.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public String getGuid() {
        return guid;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getLoadMode() {
        return loadMode;
    }

    public String getCacheMode() {
        return cacheMode;
    }

    public String getUserId() {
        return userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRetryMode() {
        return retryMode;
    }

    public int getNetworkType() {
        return networkType;
    }

    public boolean isUplayer() {
        return uplayer;
    }

    public int getPlayerType() {
        return playerType;
    }
}
