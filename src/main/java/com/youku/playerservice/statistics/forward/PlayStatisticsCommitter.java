/*
 * Reports video-player monitoring results in one of two ways. When StatisticsTracker.isEnabled()
 * is true, the onePlay, error and impairment reports and alarms go straight to the Motu monitor
 * library. Otherwise they go through StatisticsTracker.getForwarder() as named events, all but
 * alarms in the "vpm" group. For each vpm event name, the first forwarded report registers the
 * field names with setEventFields and sets a static flag, and every report then commits its values
 * with commitDoubleEvent. The flags are never cleared in this class, so registration happens only
 * on the first report per event name for the life of the process. The oneChange and heartbeat
 * reports skip the enabled check and always use the forwarder.
 */
package com.youku.playerservice.statistics.forward;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.youku.player.util.PlayerLog;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PlayStatisticsCommitter {
	/**
	 * Process-wide flags; the ones tested below turn true once the matching event's field names
	 * have been registered with the forwarder, and nothing in this class sets them back to false.
	 */
	private static Boolean playKeyCommitted = false;
	private static Boolean playErrCommitted = false;
	private static Boolean beforePlayErrSent = false;
	private static Boolean playingErrSent = false;
	private static Boolean impairmentSent = false;
	private static Boolean bufferStatSent = false;
	private static Boolean seekStatSent = false;
	private static Boolean onePlaySent = false;
	private static Boolean keyFrameStatSent = false;
	private static Boolean oneChangeSent = false;
	private static Boolean heartbeatSent = false;

	/**
	 * 提交播放关键点监测结果
	 *
	 * @param baseInfo      基本视频信息，如视频尺寸，分辨率，视频编码，视频格式等。
	 * @param statisticInfo 统计数据信息，如平均码率，帧率等。
	 */
	public static void commitPlayKeyStatistics(MotuMediaInfo baseInfo, MotuStatisticsInfo statisticInfo) {
		// A null argument drops the report after a debug log in both modes, so callers get no
		// error and nothing is sent.
		if(baseInfo == null || statisticInfo == null) {
			PlayerLog.debugWithTag("VPM","commitPlayKeyStatistics baseInfo or statisticsInfo is null");
			return;
		}

		if(StatisticsTracker.isEnabled()){
			MotuVideoPlayerMonitor.commitPlayKeyStatistics(baseInfo,statisticInfo);
		}else {

			// Only the first forwarded onePlay report builds the field list: the fixed names
			// first, then the ext map keys. LinkedHashSet keeps insertion order and stores a key
			// that repeats a fixed name only once. Ext keys that first appear in a later report
			// are not added to the registered fields.
			if (onePlaySent == false){

				Set<String> dimensions = new LinkedHashSet<>();
                dimensions.add("mediaType");
                dimensions.add("videoWidth");
                dimensions.add("videoHeight");
                dimensions.add("videoCode");
                dimensions.add("screenSize");
                dimensions.add("videoFormat");
                dimensions.add("beforeDurationAdtype");
                dimensions.add("playType");
                dimensions.add("playWay");
                dimensions.add("videoProtocol");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("ccode");

				if (baseInfo.extInfoData != null) {
					if (baseInfo.extInfoData.size() > 0) {
						dimensions.addAll(baseInfo.extInfoData.keySet());
					}
				}

                Set<String> measures = new LinkedHashSet<>();
                measures.add("adPlayDuration");
                measures.add("videoPlayDuration");
                measures.add("bufferLatency");
                measures.add("videoFirstFrameDuration");
                measures.add("videoFrameRate");
                measures.add("avgVideoBitrate");
                measures.add("avgKeyFrameSize");
                measures.add("impairmentFrequency");
                measures.add("impairmentDuration");
                measures.add("impairmentDegree");
                measures.add("duration");
                measures.add("adUrlReqTime");
                measures.add("adPlayerPrepare");
                measures.add("videoUrlReqTime");
                measures.add("videoPlayerPrepare");
                measures.add("seekDuration");
                measures.add("cdnUrlReqDuration");
                measures.add("seekCount");
                measures.add("videoLocalCacheSize");

				if (statisticInfo.extStatisticsData != null && statisticInfo.extStatisticsData.size() > 0) {
					measures.addAll(statisticInfo.extStatisticsData.keySet());
				}

				StatisticsTracker.getForwarder().setEventFields("vpm","onePlay",measures,dimensions);
				onePlaySent = true;
			}
			// Values come from toMap on every report, including the first, so the registered names
			// and the committed keys can differ when ext maps change between reports.
			Map<String, String> dimensionsValues = baseInfo.toMap();
			Map<String, Double> measuresValues = statisticInfo.toMap();
			StatisticsTracker.getForwarder().commitDoubleEvent("vpm","onePlay",dimensionsValues,measuresValues);
		}
	}

	/**
	 * 提交播放过程中或者播放前的错误信息监测结果
	 *
	 * @param baseInfo      基本的错误信息，包括错误码，错误信息
	 * @param statisticInfo 播放过程中或者播放前的错误监测结果
	 * @param isPlaying     isPlaying表示错误发生在播放过程中或者播放前, true 表示播放过程中，false表示播放前
	 */
	public static void commitPlayErrInfoStatistics(MotuVideoPlayErrInfo baseInfo, MotuVideoPlayErrStatisticsInfo statisticInfo, Boolean isPlaying) {
		// isPlaying is a Boolean that is unboxed below, so this null check also keeps those
		// conditions from throwing NullPointerException.
		if(baseInfo == null || isPlaying == null || statisticInfo == null) {
			PlayerLog.debugWithTag("VPM", "VideoPlayErrInfo is null");
			return;
		}
		if(StatisticsTracker.isEnabled()){
			MotuVideoPlayerMonitor.commitPlayErrInfoStatistics(baseInfo, statisticInfo, isPlaying);
		}else {

			String statisticsName;
			// Registration is needed when the flag for this call's phase is still false. For
			// example, a first call with isPlaying=true registers "playing", and a later call with
			// isPlaying=false still registers "beforePlay", because the two phases keep separate
			// flags.
			boolean needtoSet = (isPlaying && !playingErrSent) || (!isPlaying && !beforePlayErrSent);
			if(needtoSet){
				Set<String> dimensions = new LinkedHashSet<>();
				dimensions.add("mediaType");
                dimensions.add("videoFormat");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("isSuccess");
                dimensions.add("videoErrorCode");
                dimensions.add("videoErrorMsg");
                dimensions.add("bussinessType");
                dimensions.add("playWay");
                dimensions.add("videoPlayType");
                dimensions.add("cdnIP");
                dimensions.add("ccode");

				if (baseInfo.extInfoData != null && baseInfo.extInfoData.size() > 0) {
					dimensions.addAll(baseInfo.extInfoData.keySet());
				}

				// There are no fixed measure names here: the registered measures are only the ext
				// keys of the first report, so a null or empty extStatisticsData registers an
				// empty measure set.
				Set<String> measures = new LinkedHashSet<>();

				if (statisticInfo.extStatisticsData != null && statisticInfo.extStatisticsData.size() > 0) {
					measures.addAll(statisticInfo.extStatisticsData.keySet());
				}
				if(isPlaying) {
					statisticsName = "playing";
					if (playingErrSent == false) {
						StatisticsTracker.getForwarder().setEventFields("vpm", statisticsName, measures,dimensions);
						playingErrSent = true;
					}
				} else {
					statisticsName = "beforePlay";
					if (beforePlayErrSent == false) {
						StatisticsTracker.getForwarder().setEventFields("vpm", statisticsName, measures,dimensions);
						beforePlayErrSent = true;
					}
				}
			} else {
				// When the phase is already registered, only the event name is chosen, so the
				// commit below goes to the same event that was registered earlier.
				if(isPlaying) {
					statisticsName = "playing";
				} else {
					statisticsName = "beforePlay";
				}
			}


			Map<String, String> dimensionsValues = baseInfo.toMap();
			Map<String, Double> measuresValues = statisticInfo.toMap();
			StatisticsTracker.getForwarder().commitDoubleEvent("vpm", statisticsName, dimensionsValues, measuresValues);
		}
	}

	/**
	 * 提交画面卡顿信息
	 * @param baseInfo 基本视频信息，包括视频格式，视频类型等
	 * @param statisticInfo 卡顿的统计数据，卡顿时长，卡顿间隔
	 */
	public static void commitImpairmentStatistic(MotuMediaBase baseInfo, ImpairmentStatisticsInfo statisticInfo) {
		if(baseInfo == null || statisticInfo == null) {
			PlayerLog.debugWithTag("VPM", "commitImpairmentStatistic baseInfo or statisticsInfo is null");
			return;
		}
		if(StatisticsTracker.isEnabled()){
			MotuVideoPlayerMonitor.commitImpairmentStatistic(baseInfo, statisticInfo);
		}else {
			// Same one-shot registration as onePlay, with five fixed dimensions and two fixed
			// measures plus any ext keys from the first report.
			if(impairmentSent == false){
				Set<String> dimensions = new LinkedHashSet<>();
				dimensions.add("videoFormat");
                dimensions.add("mediaType");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("ccode");
				if (baseInfo.extInfoData != null && baseInfo.extInfoData.size() > 0) {
					dimensions.addAll(baseInfo.extInfoData.keySet());
				}

				Set<String> measures = new LinkedHashSet<>();
				measures.add("impairmentDuration");
                measures.add("impairmentInterval");

				if (statisticInfo.extStatisticsData != null && statisticInfo.extStatisticsData.size() > 0) {
					measures.addAll(statisticInfo.extStatisticsData.keySet());
				}

				StatisticsTracker.getForwarder().setEventFields("vpm","impairment",measures,dimensions);
				impairmentSent = true;
			}
			// Dimension values come from toBaseMap here, while the other reports use toMap.
			Map<String, String> dimensionsValues = baseInfo.toBaseMap();
			Map<String, Double> measuresValues = statisticInfo.toMap();
			StatisticsTracker.getForwarder().commitDoubleEvent("vpm","impairment",dimensionsValues,measuresValues);
		}
	}


    /**
     * With the tracker enabled, the four arguments go unchanged to the appmonitor call. Otherwise
     * an event is committed with petName as its group and point as its name. code and msg become
     * the error_code and error_msg dimensions, the measure map is empty, and no setEventFields
     * call is made for it here.
     */
    public static void commitAlarm(String petName,String point,String code,String msg){
		if(StatisticsTracker.isEnabled()) {
			com.alibaba.mtl.appmonitor.byte_.boolean__4(petName, point, code, msg);
		} else {
			Map<String, String> dimension = new HashMap<String, String>();
			dimension.put("error_code", code);
			dimension.put("error_msg", msg);

			Map<String, Double> measure = new HashMap<String, Double>();
			StatisticsTracker.getForwarder().commitDoubleEvent(petName,point,dimension,measure);
		}
    }

    /**
     * 记录播放一次完整过程中，各个量的变化情况
     */
    public static void commitOneChangeStatistics(Map<String, String> baseInfo, Map<String, Double> statisticInfo){
        // There is no isEnabled check in this method, so the report always goes through the
        // forwarder.
        if(baseInfo == null || statisticInfo == null) {
			PlayerLog.debugWithTag("VPM","commitOneChangeStatistics --> param is null.");
            return;
        }

        // The registered dimension and measure names are exactly the key sets of the first call's
        // maps. Every call, including the first, then commits both maps unchanged as values.
        if(oneChangeSent == false){
            Set<String> dimensions = new LinkedHashSet<String>();
            if (baseInfo != null && baseInfo.size() > 0) {
                dimensions.addAll(baseInfo.keySet());
            }

            Set<String> measures = new LinkedHashSet<>();
            if (statisticInfo != null && statisticInfo.size() > 0) {
                measures.addAll(statisticInfo.keySet());
            }
            StatisticsTracker.getForwarder().setEventFields("vpm","oneChange",measures,dimensions);
            oneChangeSent = true;
        }
        StatisticsTracker.getForwarder().commitDoubleEvent("vpm","oneChange",baseInfo,statisticInfo);
    }

    /**
     * While the tracker is disabled, every model and point counts as enabled. Otherwise the answer
     * comes from the appmonitor call with the same two names.
     */
    public static boolean isStatisticEnabled(String modelName , String pointName){
		if(StatisticsTracker.isEnabled()) {
			return com.alibaba.mtl.appmonitor.int_.boolean__4(modelName,pointName);
		} else {
			return true;
		}
    }

    /**
     * 提交播放心跳统计
     */
    public static void commitHeartBeatStatistics(Map<String, String> baseInfo, Map<String, Double> statisticInfo){
        // Follows the same one-shot pattern as commitOneChangeStatistics, under the event name
        // "playHeartbeat" with its own heartbeatSent flag.
        if(baseInfo == null || statisticInfo == null) {
			PlayerLog.debugWithTag("VPM","commitHeartBeatStatistics --> param is null.");
            return;
        }

        if(heartbeatSent == false){
            Set<String> dimensions = new LinkedHashSet<String>();
            if (baseInfo != null && baseInfo.size() > 0) {
                dimensions.addAll(baseInfo.keySet());
            }

            Set<String> measures = new LinkedHashSet<>();
            if (statisticInfo != null && statisticInfo.size() > 0) {
                measures.addAll(statisticInfo.keySet());
            }
            StatisticsTracker.getForwarder().setEventFields("vpm","playHeartbeat",measures,dimensions);
            heartbeatSent = true;
        }
        StatisticsTracker.getForwarder().commitDoubleEvent("vpm","playHeartbeat",baseInfo,statisticInfo);
    }
}
