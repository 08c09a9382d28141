/*
 * Builds and sends a periodic playback heartbeat. tickHeartBeat compares wall-clock time with the
 * last beat and calls reportHeartBeat once at least beatIntervalMs has passed. reportHeartBeat
 * then reads user and video state from the player and combines it with the buffer, bitrate and
 * network values cached by the setters and by parseStreamInfo. The result goes into a string-keyed
 * dimension map and a numeric data map, which are logged through logHeartBeat and committed
 * through PlayStatisticsCommitter. Cached values persist between beats until a setter overwrites
 * them.
 */
package com.youku.playerservice.statistics;

import android.util.Log;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.statistics.forward.PlayStatisticsCommitter;

import java.util.HashMap;
import java.util.Map;

public class HeartBeatReporter {
	private PlayerController player;
	public HeartBeatReporter(PlayerController player) {
		super();
		this.player = player;
	}

	/**
	 * Writes both maps between two banner lines under a fixed debug tag and always returns true.
	 * The tag argument only appears inside the banners.
	 */
	public static boolean logHeartBeat(String tag, Map<String, String> commonDimens, Map<String, Double> heartBeatData) {
		PlayerLog.debugWithTag("HeartBeatReporter", new StringBuffer()
			.append(" \n")
			.append("#################################HeartBeatReporter "
					+ tag + " #####################################")
			.append("\n")
			.append(StatisticsUtils.mapToString(commonDimens))
			.append(StatisticsUtils.mapToString(heartBeatData))
			.append("##################################HeartBeatReporter "
					+ tag + " ####################################").toString());
		return true;
	}

	/**
	 * Starts at 0, so the first tick always reports, because any current time minus 0 is at least
	 * 60000.
	 */
	long lastBeatTime;
	long beatIntervalMs = 1000 * 60; 
	private double currentBufferInMs;
	private double currentBufferInBytes;
	private double currentBitrateInKbps;
	private int netWorkIncome;
	private String netWorkSpeed;
	private int aascEnabled;
	boolean isVip;
	boolean isLogin;
	void reportHeartBeat() {
		// Both flags are true only when the extras value equals "1", ignoring case. The extras
		// must hold the isVip and isLogin keys.
		isVip = player.getUserInfo().getExtras().get("isVip").equalsIgnoreCase("1");
		isLogin = player.getUserInfo().getExtras().get("isLogin").equalsIgnoreCase("1");
		Log.d("HeartBeat", "beat!");
		String vid = player.getVideoInfo().getVideoEncodeId();
		
		Map<String, String> dimens = new HashMap<String, String>();
		Map<String, Double> data = new HashMap<String, Double>();
		
		int definition = player.getVideoInfo().getCurrentQuality();
		String definitionName = StatisticsUtils.getDefinitionName(definition, player.getVideoInfo().getDolbyStreamType());
		dimens.put("codeVersion", "1.0");
		dimens.put("vid", vid);
		dimens.put("psid", player.getVideoInfo().getPsid());
        String playWay = player.getVideoInfo().isOfflinePlayable()?"local":"net";
		dimens.put("playWay", playWay);
		dimens.put("mediaType", player.getPlayRequest().isLive()?"1":"0");
		dimens.put("isRTMPE", player.getVideoInfo().isRtmpMode()+"");
		dimens.put("isPlayer", player.isPlaying()?"1":"0");
		dimens.put("isP2P","false");
		dimens.put("memberType", isVip ? "vip" : "n/a");
		dimens.put("isLogin", isLogin+"");
		// Falls back to the numeric quality code when no label exists. For example, code 3 gives
		// "-1" from getDefinitionName, so format becomes "3". Code 99 can return null, which
		// "-1".equals rejects, so format is then null.
		dimens.put("format", "-1".equals(definitionName) ? definition + "" : definitionName);
		
		dimens.put("videoType", player.getVideoInfo().getVideoType());
		dimens.put("netWorkIncome", netWorkIncome+"");
		dimens.put("AASC_Enabled", aascEnabled+"");
		dimens.put("netWorkSpeed", netWorkSpeed);
		
		data.put("currentBufferInMs", currentBufferInMs);
		data.put("currentBufferInBytes", currentBufferInBytes);
		data.put("currentBitrateInKbps", currentBitrateInKbps);
		
		logHeartBeat("", dimens, data);
		PlayStatisticsCommitter.commitHeartBeatStatistics(dimens, data);
	}
	public void tickHeartBeat(int state) {
		// The interval check uses wall-clock time. A tick at lastBeatTime + 59999 is skipped, and
		// one at lastBeatTime + 60000 reports and moves lastBeatTime forward.
		if (System.currentTimeMillis() - lastBeatTime >= beatIntervalMs) {
			lastBeatTime = System.currentTimeMillis();
			reportHeartBeat();
		}
	}

	public void setNetWorkSpeed(Object object) {
		// String.valueOf(Object) turns null into the text "null", so the dimension is never a null
		// value from this path.
		this.netWorkSpeed = String.valueOf(object);
	}

	public void parseStreamInfo(String object) {
		try {
			// semicolon-separated stream info: buffer ms at 0, buffer bytes at 3, bitrate kbps at 7
			String[] array = object.split(";");
			// Fields are assigned in order, so a failure at a later index leaves the earlier
			// fields already updated. Fewer than eight fields, or a non-integer field, throws. The
			// exception is caught, and the remaining fields keep their previous values.
			currentBufferInMs = Integer.parseInt(array[0]);
			currentBufferInBytes = Integer.parseInt(array[3]);
			currentBitrateInKbps = Integer.parseInt(array[7]); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNetWorkIncome(int i) {
		netWorkIncome = i;
	}

	public void setAascEnabled(int i) {
		aascEnabled = i;
	}
}
