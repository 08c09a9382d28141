package com.youku.playerservice;

import android.os.Bundle;

import com.youku.playerservice.data.StreamSegment;
import com.youku.playerservice.data.request.UpsUrl;
import com.youku.playerservice.statistics.StatisticsData;

import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;

import java.util.List;
import java.util.Map;

/**
 * Mutable description of one playback request. Setters return this so calls chain, for example new
 * VideoPlayInfo(vid).setTitle(t).setSkipAd(true).
 */
public class VideoPlayInfo {

	public boolean useCache = false;
	private boolean verified = false;
	public String playId;
	public String channelId;
	private int retryCount;
	private boolean enableHead = true;
	public boolean offline;
	public boolean cacheEnabled = false;
	private String extraInfo;
	private String drmToken;
	public boolean trial;
	public String videoId;
	public int priority = 3;

	public boolean skipAd;

	public boolean preloaded;

	public String vid;

	public String subtitleLang = null;

	public int defaultQuality = -1;

	public int stage = 0;

	public int bufferSeconds = 7;
	/**
	 * getStreams returns this list itself, not a copy; it is null until assigned.
	 */
	public List<StreamSegment> streams;

	@Deprecated
	public String playUrl;

	public String thumbUrl;
	public String title;
	@Deprecated
	public long timeOffset = 0;

	public boolean isPreview = false;
	/** A replay (look-back) or booked play; reported as the source identity "回看或预约". */
	public boolean replayOrBooked;
	@Deprecated
	public boolean autoSelect = true;
	@Deprecated
	public int flags = 0;
	private UpsUrl upsUrl;
	private String token;
	private String sourceTag;
	public int currentIndex;
	public long startTime;
	/**
	 * UpsVideoInfoRequest passes these as extra request parameters only when skipAd is false.
	 */
	public Map<String, String> headers;
	public int playMode;
	/*
	 * 扩展参数
	 */
	private Bundle extras = new Bundle();

	public StatisticsData statistics = new StatisticsData();

	/** Start position in ms. */
	public int startPosition;
	public int retryLimit = 7;
	public String showId;
	public boolean autoPlay;
	public String ownerId;
	public boolean liveStream;
	/** Preferred audio language. */
	public String languageCode;
	/** Offline play: of localUrl, else of the local segments in streams. */
	public String localUrl;
	public long totalDuration;
	public int localStartPosition;

	public static String SOURCE_INLINE = "inline";

	public VideoPlayInfo(String vid) {
		this.vid = vid;
	}

	@Deprecated
	public VideoPlayInfo() {
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :获取附加信息
	 */
	public Bundle getExtras() {
		// Returns the live Bundle, so a caller's changes are seen by every holder of this request.
		return extras;
	}

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :获取ups Url信息
	 */
	public UpsUrl getUpsUrl() {
		return upsUrl;
	}

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :设置播放优先级
	 */
	public VideoPlayInfo setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :设置视频名称
	 */
	public VideoPlayInfo setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :是否跳过广告
	 */
	public VideoPlayInfo setSkipAd(boolean skipAd) {
		this.skipAd = skipAd;
		return this;
	}

	public String getSourceTag() {
		return sourceTag;
	}

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :获取流
	 */
	public List<StreamSegment> getStreams() {
		return streams;
	}

	/**
	 * UpsVideoInfoRequest uses this value to decide whether to schedule its 2000 ms fallback.
	 */
	public boolean isLive() {
		return liveStream;
	}
	
	public int getPlayMode(){
	    return playMode;
	}

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :设置视频id
	 */
	public VideoPlayInfo setVid(String vid) {
		this.vid = vid;
		return this;
	}

	public String getPlayId() {
		return playId;
	}

	public boolean isEnableHead() {
		return enableHead;
	}

	public int getDefaultQuality() {
		return defaultQuality;
	}

	public VideoPlayInfo setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
		return this;
	}

	public String getVid() {
		return vid;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getChannelId() {
		return channelId;
	}

	public int getStage() {
		return stage;
	}

	public String getToken() {
		return token;
	}

	public boolean isOffline() {
		return offline;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getVideoId() {
		return videoId;
	}

	public boolean isVerified() {
		return verified;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :设置视频id
	 */
	public VideoPlayInfo setVideoId(String videoId) {
		this.videoId = videoId;
		return this;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public String getDrmToken() {
		return drmToken;
	}

	public String getExtraInfo() {
		return this.extraInfo;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public String getShowId() {
		return showId;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public boolean isLiveStream() {
		return liveStream;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public long getTotalDuration() {
		return totalDuration;
	}

	public int getLocalStartPosition() {
		return localStartPosition;
	}

	/*
	 * A preloaded request carries its UPS answer (video or videoInfo) and is played without a
	 * request.
	 */
	public Video video;
	public VideoInfo videoInfo;
	public String sourceName;
	/** Quality asked for; -1 lets the selector choose. */
	public int quality = -1;
	/** DRM key of the preloaded answer. */
	public String drmKey;
	public int sourceType = 1;
	public String videoTitle;
	public String videoEncodeId;
	public String encodeId;
	public boolean panorama;
	public int streamType;

	public boolean isPreloaded() {
		return preloaded;
	}

	public Video getVideo() {
		return video;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public String getSourceName() {
		return sourceName;
	}

	public int getQuality() {
		return quality;
	}

	public String statistics() {
		return drmKey;
	}

	public long startTime() {
		return startTime;
	}

	public int getSourceType() {
		return sourceType;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getVideoEncodeId() {
		return videoEncodeId;
	}

	public String getEncodeId() {
		return encodeId;
	}

	public int playMode() {
		return playMode;
	}

	public int getStreamType() {
		return streamType;
	}

	/** The bit rate asked for; 0: any. */
	public int bitrate;
	/** A play URL to fall back on. */
	public String backupUrl;

	/** Marks a preview play (as tag names it, e.g. "tp" for a TV projection). */
	public VideoPlayInfo isPreview(String tag) {
		this.isPreview = tag != null;
		return this;
	}
}
