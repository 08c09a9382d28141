/*
 * Tracks playback stalls and reports each qualifying one. beginImpairment opens a PlaybackTimer,
 * but only after the tracker has switched video and while the player is not paused. endImpairment
 * closes the timer and discards implausible durations. Stalls that reach a configurable minimum
 * are added to the totals and passed to reportImpairment. That method assembles MotuMediaInfo and
 * ImpairmentStatisticsInfo from the stream selector, the tracker's latest loading messages and
 * player state, then commits and logs them. The calls must pair as begin then end, because
 * endImpairment does nothing unless a begin is active. The raw buffering counter and the
 * frame-loss total are updated independently.
 */
package com.youku.playerservice.statistics;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.statistics.forward.PlayStatisticsCommitter;
import com.youku.playerservice.statistics.metrics.PlaybackTimer;
import com.youku.playerservice.util.QualityTable;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;

import java.util.HashMap;

public class ImpairmentReporter {
	/**
	 * Counts every incrementImpairmentCounter call. impairmentOrder, by contrast, only counts
	 * stalls that were reported.
	 */
	protected int impairmentCounter;
	  
	/**
	 * Set by beginImpairment and cleared by endImpairment. It keeps a stray end call from closing
	 * a timer twice.
	 */
	private boolean impairmentActive;
	private PlaybackTimer currentImpairment;
	/** 累计卡顿时间*/
	public double totalImpairmentDuration = 0;
	/** 卡顿次数*/
	public int impairmentOrder = 0;
	/** 丢帧总数*/
	public int frameLossCount;
	private PlayerController player;
	private PlayerStatistics tracker;

	public ImpairmentReporter(PlayerStatistics statistics) {
		this.player = statistics.getPlayerContext();
		this.tracker = statistics;
	}

	/**
	 * 开始卡顿
	 */
	public void beginImpairment() {
		if(tracker.hasSwitchedVideo && !player.isPaused()){
			PlaybackTimer t = new PlaybackTimer();
			// Timestamps are monotonic milliseconds derived from nanoTime, so only differences
			// between them are meaningful.
			t.startTime = System.nanoTime() / 1000000;
			t.elapsedOffset = player.getCurrentPosition();
			if (impairmentOrder > 0  &&  currentImpairment != null) {
				// Records the gap since the previous stall ended. For example, a previous end of
				// 10000 and a new start of 25000 give totalTime 15000. This is only filled after
				// at least one stall has been reported.
				t.totalTime = t.startTime - currentImpairment.endTime;
			}
			currentImpairment = t;
			this.impairmentActive = true;
		}

	}

	/**
	 * 缓冲次数增加
	 */
	public void incrementImpairmentCounter(int impairment) {
		impairmentCounter += 1;
	}

	/**
	 * 丢帧总数更新
	 */
	public void reportDrop(int totalNum) {
		// Overwrites rather than adds, so callers pass the running total of dropped frames.
		frameLossCount = totalNum;
	}

	/**
	 * 结束卡顿
	 */
	public void endImpairment(VideoStreamSelector selector) {
		if (!this.impairmentActive)
			return;
		this.impairmentActive = false;
		currentImpairment.endTime = System.nanoTime() / 1000000;
		double duration = currentImpairment.getDuration();
		// Keeps only durations in the range (0, 180000] ms whose start position is past 0. A
		// 200000 ms stall is reset and not reported.
		if (duration <= 0 || duration > 3 * 60 * 1000
				|| currentImpairment.elapsedOffset <= 0) {
			currentImpairment.reset();
		} else {
			// The minimum comes from remote config and defaults to "40". A non-numeric config
			// value would make Integer.parseInt throw.
			String n = OrangeConfigProxy.getInstance().getConfig(
					"autoQualitySwitch",
					"impairmentTimeLimit", "40");
			// A 35 ms stall under the default limit is neither counted nor reported. A 60 ms stall
			// adds 60 to the total.
			if (duration >= Integer.parseInt(n)) {
				totalImpairmentDuration += duration;
				// Incremented before reporting, so the reported impairmentOrder includes this
				// stall. The first reported stall carries 1.
				impairmentOrder++;
				reportImpairment(selector, currentImpairment);
			}
		}
	}

	public void reportImpairment(VideoStreamSelector selector, PlaybackTimer impairment) {
		// Without a selector and its playback request nothing is sent, because the request is
		// needed for isAuto, vvSource, shiftCDN and isCDN.
		if (selector == null || selector.getPlaybackRequest() == null)
			return;
		VideoPlayInfo paramVideoRequest = selector.getPlaybackRequest();
		MotuMediaInfo mediaInfo = new MotuMediaInfo();
		if (selector != null) {
			mediaInfo.videoFormat = QualityTable.getNameForVideo(selector);
		}
		mediaInfo.mediaType = MotuMediaType.VOD;
		mediaInfo.playerCore = "12";
		mediaInfo.extInfoData = new HashMap<String, String>();
		String playWay = (selector != null) ? (selector.isOfflinePlayable()?"local":"net") : "net";
		
		mediaInfo.extInfoData.put("playWay", playWay);
		mediaInfo.extInfoData.put("vvId", tracker.getSessionToken());
		
		// Uses the most recent loading messages held by the tracker's error reporter. Empty
		// instances are substituted so the getters below still produce values.
		PlayerLoadingMsg loadingMsg = tracker.errorReporter.loadingMsg;
		PlayerLoadingEndMsg loadingEndMsg = tracker.errorReporter.loadingEndMsg;
		if (loadingMsg == null) {
			loadingMsg = new PlayerLoadingMsg();
		}
		mediaInfo.extInfoData.put("videoType", (selector != null) ? selector.getVideoType() : null);
		mediaInfo.extInfoData.put("isRtmpe", "0");
		if (selector != null) {
			mediaInfo.extInfoData.put("isRtmpe", String.valueOf(selector.getPlayMode()));
		}
		mediaInfo.extInfoData.put("isAuto", StatisticsUtils.isAutoQuality(paramVideoRequest) ? "1" : "0");
		
		mediaInfo.extInfoData.put("userId", tracker.getUserId());
		mediaInfo.extInfoData.put("vid", (selector != null) ? selector.getVideoEncodeId() : null);
		mediaInfo.extInfoData.put("loadingState", loadingMsg.loadingState);
		mediaInfo.extInfoData.put("playUrl", loadingMsg.playUrl);
		mediaInfo.extInfoData.put("cdnIP", loadingMsg.getCdnIP());
		// fileId is derived from the same playUrl that the loading message carries.
		mediaInfo.extInfoData.put("fileId", PlayerLoadingMsg.getFileId(loadingMsg.playUrl));
		mediaInfo.extInfoData.put("vvSource", paramVideoRequest.getExtras().getString("vvSource"));
		mediaInfo.extInfoData.put("decodingType", StatisticsUtils.getDecodingType(selector));
		mediaInfo.extInfoData.put("psid", (selector != null) ? selector.getPsid() : null);
		mediaInfo.extInfoData.put("videoCode", (selector != null) ? selector.getPlaybackRequest().getExtras().getString("videoCodec") : "0");
		mediaInfo.extInfoData.put("multiCDN", (selector != null) ? String.valueOf(selector.checkCdnAvailability()) : null);
		mediaInfo.extInfoData.put("shiftCDN", tracker.getShiftCdn(paramVideoRequest));
		// Tags replayed or booked content with a fixed label and leaves the value null otherwise.
		mediaInfo.extInfoData.put("sourceIdentity", player.getPlayRequest().replayOrBooked?"回看或预约":null);
		mediaInfo.extInfoData.put("isCDN", tracker.getCdnType(paramVideoRequest));

		ImpairmentStatisticsInfo impairmentData = new ImpairmentStatisticsInfo();
		impairmentData.impairmentDuration = impairment.getDuration();
		impairmentData.impairmentInterval = impairment.totalTime;
		
		if (loadingEndMsg == null) {
			loadingEndMsg = new PlayerLoadingEndMsg();
		}
		impairmentData.extStatisticsData = new HashMap<String, Double>();
		impairmentData.extStatisticsData.put("netSpeed", loadingMsg.getNetSpped());
		impairmentData.extStatisticsData.put("avgNetSpeed", loadingMsg.getAvgNetSpeed());
		impairmentData.extStatisticsData.put("avgBitRate", loadingMsg.getAvgBitRate());
		impairmentData.extStatisticsData.put("rangeDuration", loadingMsg.getRangeDuration());
		impairmentData.extStatisticsData.put("impairmentPoint", loadingMsg.getImpairmentPoint());
		impairmentData.extStatisticsData.put("impairmentVideoPosition", selector != null ? Double.valueOf(selector.getStartPosition()).doubleValue() : 0.0);
		// Repeats the order counter so each reported stall can be placed in sequence within the
		// session.
		impairmentData.extStatisticsData.put("impairmentOrder", (double) impairmentOrder);
		impairmentData.extStatisticsData.put("cpuTakeUP", loadingEndMsg.getCpuTakeUP());
		impairmentData.extStatisticsData.put("networkBPS", loadingEndMsg.getNetworkBPS());
		impairmentData.extStatisticsData.put("storageAvailability", loadingEndMsg.getStorageAvailability());
        //卡顿统计下传入当前倍速
        impairmentData.extStatisticsData.put("speedX", player.getPlaySpeed());
		// Commits first, then logs the same two maps under the BreakTrack tag.
		PlayStatisticsCommitter.commitImpairmentStatistic(mediaInfo, impairmentData);
		StatisticsUtils.logStatisticsSection("BreakTrack", "impairment", mediaInfo.toMap(), impairmentData.toMap());
	}
}
