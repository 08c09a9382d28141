/*
 * Builds two kinds of playback telemetry records and commits each through PlayStatisticsCommitter:
 * quality changes with changeType "0" and seeks with changeType "2". A quality change is opened by
 * setFormats, filled by the chained setters and committed by reportChange, which then clears its
 * inputs. A seek is armed by startTracking, marked by onSeekStart and committed by the next
 * onProgress call. That call also counts the whole playback seconds that both records report as
 * PlayTime.
 */
package com.youku.playerservice.statistics.tracking;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.statistics.PlayerStatistics;
import com.youku.playerservice.statistics.StatisticsUtils;
import com.youku.playerservice.statistics.forward.PlayStatisticsCommitter;
import com.youku.upsplayer.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangeTrackStats {
	private double videoFrameRate;
	private double bitrate;
	private double avgVideoBitrate;
	private int vpmIndex;
	private double consumeTime;
	private double playSeconds;
	private int prevFormatIndex = -1;
	private int newFormatIndex = -1;
	private int pendingIndex;
	private long startTimeMs;
	private PlayerStatistics playerStatistics;
	/**
	 * Both use -1 as unset: lastSecond before any progress, and pendingSecond when no seek is
	 * waiting to be reported.
	 */
	private double lastSecond = -1;
	private double pendingSecond = -1;
	private VideoStreamSelector playInfo;
	private boolean seeking;
	private long lastTickMs;
	private long elapsedMs;
	private String extraParams;
	/**
	 * switchCount grows on each onSeekStart, and totalCostTime grows only when a seek was armed;
	 * resetState leaves both untouched.
	 */
	public double switchCount;
	public double totalCostTime;

	public ChangeTrackStats(PlayerStatistics playerStatistics) {
		this.playerStatistics = playerStatistics;
	}

	/**
	 * Any failure, a null string included, yields 0.0, so one bad value cannot stop the other
	 * measures.
	 */
	private double parseDoubleSafe(String str) {
		try {
			return Double.valueOf(str);
		} catch (Exception e) {
			return 0.0;
		}
	}

    /**
     * Here the before and after states are playback seconds, not quality names, e.g. "12.0" and
     * "40.0". costTime is the wall-clock time from startTracking to onSeekStart, and media type is
     * always VOD.
     */
    private void reportSeek(VideoStreamSelector sdkvideoInfo, double changeStateBefore, double changeStateAfter, double costTime) {

    	if(sdkvideoInfo == null) {
    		LogUtil.log("NewOneChangeTrack", "commit oneChange --> sdkvideoInfo is null.");
    		
    		return;
    	}
    	
        if(sdkvideoInfo.getPlaybackRequest() == null) {
        	LogUtil.log("NewOneChangeTrack", "commit oneChange --> playvideoinfo is null.");
        	return;
        }
    	consumeTime = System.nanoTime()/1000000 - startTimeMs;//剩余换档时间

    	//高斯换档
    	Map<String,String> dimenstions = new HashMap<String, String>();
        dimenstions.put("changeType", "2" );

        putCommonInfo(dimenstions, sdkvideoInfo, changeStateBefore+"", changeStateAfter+"", false);


        Map<String, Double> measures = new HashMap<String, Double>();
		// extraParams holds k=v pairs joined by '&': "a=1.5&b=x&c" gives a=1.5 and b=0.0 and skips
		// c. A null extraParams throws inside the try and is caught, leaving only the timing
		// measures.
		try {
			String[] segments = extraParams.split("&");
			if(segments != null) {
				for (String s : segments) {
					String[] keyValue = s.split("=");
					if(keyValue != null && keyValue.length == 2) {
						measures.put(keyValue[0], parseDoubleSafe(keyValue[1]));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Timing measures go in last, so a parsed pair with the same key, such as timeConsume, is
        // overwritten.
        putTimingInfo(measures, sdkvideoInfo, costTime);
        
        PlayStatisticsCommitter.commitOneChangeStatistics(dimenstions, measures);
        StatisticsUtils.logStatisticsSection("NewOneChangeTrack", "seek埋点", dimenstions, measures);
    }

	private void putTimingInfo(Map<String, Double> measures, VideoStreamSelector sdkvideoInfo, double costTime) {
		measures.put("timeConsume", costTime);//剩余换档总时间
		measures.put("videoPlayDuration", (double) sdkvideoInfo.getDurationMs());//点播时长    
		// playSeconds counts distinct whole seconds seen by onProgress, so 90 of them report
		// 90000.
		measures.put("PlayTime", playSeconds*1000);//点播观看时长
		measures.put("currentPosition",(double) sdkvideoInfo.getStartPosition());//点播当前播放位置
	}

	/**
	 * Fills the dimensions both records share, and callers must already have checked that the
	 * playback request is non-null. playWay is "local" for offline-playable video and the network
	 * type otherwise.
	 */
	private void putCommonInfo(Map<String, String> dimenstions, VideoStreamSelector sdkvideoInfo, String changeStateBefore, String changeStateAfter, boolean live) {
		dimenstions.put("codeVersion", "1.0");
        dimenstions.put("vvId", playerStatistics.getSessionToken());

        dimenstions.put("mediaType",""+(live? MotuMediaType.LIVE.getValue() : MotuMediaType.VOD.getValue()));//视频类型，直播/点播
        dimenstions.put("videoCode",sdkvideoInfo.getPlaybackRequest().getExtras().getString("videoCodec"));//视频编码
        dimenstions.put("videoFormat",StatisticsUtils.getDefinitionName(sdkvideoInfo.getCurrentQuality() , sdkvideoInfo.getDolbyStreamType()));
        dimenstions.put("playWay", sdkvideoInfo.isOfflinePlayable() ? "local" : sdkvideoInfo.getNetworkType());//在线或离线
        dimenstions.put("decodingType", StatisticsUtils.getDecodingType(sdkvideoInfo));
        dimenstions.put("vid",sdkvideoInfo.getVideoEncodeId());//视频id
        dimenstions.put("psid", sdkvideoInfo.getPsid());
        dimenstions.put("VPMIndex", "" + vpmIndex);//VPM播放次数
        dimenstions.put("changeStateBefore", changeStateBefore);
        dimenstions.put("changeStateAfter", changeStateAfter);
	}

	/**
	 * Clears the per-change inputs, playSeconds included; the seek fields, lastSecond and the two
	 * public totals carry over.
	 */
	private void resetState() {
		videoFrameRate = 0;
		avgVideoBitrate = 0;
    	playSeconds = 0;
    	consumeTime = 0;
    	prevFormatIndex = -1;
    	newFormatIndex = -1;
    	vpmIndex = 0;
    	startTimeMs = 0;
    	bitrate = 0;
	}

    /**
     * Format names use the current Dolby stream type, and timeConsume is the nanoTime milliseconds
     * since setFormats. Null info or a null playback request commits nothing.
     */
    private void reportFormatChange(VideoStreamSelector sdkvideoInfo, boolean success, boolean live) {
    	if(sdkvideoInfo == null) {
    		LogUtil.log("", "commit oneChange --> sdkvideoInfo is null.");
    		return;
    	}
    	if(sdkvideoInfo.getPlaybackRequest() == null) {
        	LogUtil.log("", "commit oneChange --> playvideoinfo is null.");
        	return;
        }
    	consumeTime = System.nanoTime()/1000000 - startTimeMs;//剩余换档时间
    	String changeStateBefore = StatisticsUtils.getDefinitionName(prevFormatIndex , sdkvideoInfo.getDolbyStreamType());
    	String changeStateAfter = StatisticsUtils.getDefinitionName(newFormatIndex , sdkvideoInfo.getDolbyStreamType());

    	Map<String,String> dimenstions = new HashMap<String, String>();
        dimenstions.put("changeType", "0" );//换档类型
        dimenstions.put("isSuccess", success ? "1" : "0");

        putCommonInfo(dimenstions, sdkvideoInfo, changeStateBefore, changeStateAfter, live);

        Map<String, Double> measures = new HashMap<String, Double>();
        measures.put("videoFrameRate", videoFrameRate);//帧率fps
        measures.put("avgVideoBitrate", avgVideoBitrate);//码率kbps

        putTimingInfo(measures, sdkvideoInfo, consumeTime);
    	
        PlayStatisticsCommitter.commitOneChangeStatistics(dimenstions, measures);
        StatisticsUtils.logStatisticsSection("NewOneChangeTrack", "切换清晰度监控埋点", dimenstions, measures);
    }

    public ChangeTrackStats setVideoFrameRate(double videoFrameRate) {
    	this.videoFrameRate = videoFrameRate;
    	return this;
    }

    public ChangeTrackStats setVpmIndex(int index) {
    	this.vpmIndex = index;
    	return this;
    }

	/**
	 * The last seen second becomes the seek's starting point and the wall-clock tick is taken. If
	 * no progress has arrived yet, lastSecond is -1 and this seek will not be reported.
	 */
	public void startTracking() {
		pendingSecond = lastSecond;
		elapsedMs = 0;
		seeking = false;
		lastTickMs = System.currentTimeMillis();
	}

    /**
     * progress is in milliseconds and is cut to whole seconds, so 12345 becomes 12. A pending seek
     * is committed with the armed second as before and this one as after. A jump from 12 to 40
     * adds one to playSeconds, not 28.
     */
    public void onProgress(int progress, int duration) {
    	int currentSecond = progress / 1000;
    	if(seeking && pendingSecond != -1) {
    		reportSeek(playInfo, pendingSecond, currentSecond, elapsedMs);
    		seeking = false;
    		pendingSecond = -1;
    		elapsedMs = 0;
    	}
    	if(lastSecond != currentSecond) {
    		lastSecond = currentSecond;
    		playSeconds+=1;
    	}


    }

    /**
     * Opens a quality change: keeps the indices that reportChange names and stamps the start on
     * the nanoTime millisecond clock.
     */
    public void setFormats(int pendingIndex, int previousFormatIndex, int newFormatIndex) {
    	this.prevFormatIndex = previousFormatIndex;
    	this.newFormatIndex = newFormatIndex;
    	this.pendingIndex = pendingIndex;
    	startTimeMs = System.nanoTime()/1000000;
	}

	/**
	 * Keeps the info the deferred seek record will use. elapsedMs is set only when a seek is
	 * armed, so an unarmed seek counts in switchCount but adds no cost.
	 */
	public void onSeekStart(VideoStreamSelector info) {
		double currentSecond = lastSecond;
		seeking = true;
		playInfo = info;
		if(pendingSecond != -1) {
			elapsedMs = System.currentTimeMillis() - lastTickMs;
			totalCostTime += elapsedMs;
		}
		switchCount++;
	}

	/**
	 * Clears the inputs even when the commit was skipped for null info.
	 */
	public void reportChange(VideoStreamSelector videoInfo, boolean seekSuccess, boolean live) {
		reportFormatChange(videoInfo, seekSuccess, live);
		resetState();
	}

    public void setExtraParams(String statisticsData) {
    	extraParams = statisticsData;
    }

    public ChangeTrackStats setAvgVideoBitrate(double avgVideoBitrate) {
    	this.avgVideoBitrate = avgVideoBitrate;
    	return this;
    }

    public ChangeTrackStats setBitrate(double bitrate) {
    	this.bitrate = bitrate;
    	return this;
    }
}
