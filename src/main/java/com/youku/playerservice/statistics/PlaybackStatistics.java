/*
 * Collects timing and quality figures over one playback and turns them into begin and end reports
 * for the Motu monitor. Player callbacks feed the state. The loading and pause calls run a
 * play-time clock in milliseconds. parseCdnInfo turns the kernel's semicolon-separated timing
 * string into the costs map and the CDN timing store. The sample and switch calls add to counters.
 * onBeginPlay and onEndPlay both go through reportPlayEvent, which reads this state and the
 * session object to fill the media and statistics maps, then commits and logs them.
 */
package com.youku.playerservice.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.StreamSegment;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.statistics.forward.PlayStatisticsCommitter;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.QualityTable;
import com.youku.playerservice.util.UpsSwitch;
import com.youku.upsplayer.module.UpsRequestStats;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PlaybackStatistics {
    /**
     * Static, so it is shared by every instance in the process; reportPlayEvent clears it after
     * the first report, and nothing shown sets it back to true.
     */
    protected static boolean firstPlayFlag = true;
    /**
     * Milliseconds from startTime to the first frame, set by recordLatency and sent as
     * bufferLatency.
     */
    public long latency;
    /**
     * Filled from the cdnUrlReqDuration key by parseCdnInfo; it is 0 when the key is missing or
     * not a number.
     */
    protected double cdnUrlReqDuration;
    /**
     * Request costs; when null, recordCostStats reports all three costs as 0.
     */
    public UpsRequestStats costInfo;
    public double avgVideoBitrate = 0;
    public double videoFrameRate = 0;
    /**
     * Monotonic milliseconds (nanoTime / 1,000,000), so it can only be compared with other values
     * taken the same way.
     */
    public long startTime;

    public PlaybackStatistics(PlayerTracker tracker, PlayerStatistics playbackSession) {
        playerContext = tracker.getHost(); // host
        sessionInfo = playbackSession; // session
        // The CDN timing store is borrowed from the host; every use of it below checks it for null
        // first.
        cdnTimingStore = tracker.getHost().getPlayStatistics(); // time
    }

    private double getAverageBitrate() {
        // Returns -1 when there are no samples. The sum is widened before dividing, so samples
        // 5 and 6 give 5.5.
        return avgBitrateCount > 0 ? ((double) avgCpuRateSum / avgBitrateCount) : -1;
    }

    /**
     * 上报播放事件（begin / end）。
     */
    private void reportPlayEvent(String eventName, int beginStage, VideoStreamSelector streamSelector, boolean isLive) {

        // The session info is read without a null check, so a session must exist before either
        // report is made.
        VideoPlayInfo p = sessionInfo.getPlayerSession();
        // The latency is rounded to two decimals here and parsed back below, so 750 ms is sent as
        // 750.0.
        String buffLatenyStr = String.format(Locale.CHINA, "%.2f", (float) latency);

        MotuMediaInfo mediaInfo = new MotuMediaInfo();
        mediaInfo.mediaType = isLive ? MotuMediaType.LIVE : MotuMediaType.VOD;
        mediaInfo.videoCode = videoCode;
        if (streamSelector != null) {
            mediaInfo.videoFormat = QualityTable.getNameForVideo(streamSelector);
        }

        mediaInfo.playType = eventName;
        mediaInfo.playWay = "net";
        if (streamSelector != null) {
            // Without a selector the play way stays "net"; an offline-playable stream is "local",
            // and any other stream uses its network type.
            mediaInfo.playWay = streamSelector.isOfflinePlayable() ? "local" : streamSelector.getNetworkType();
        }

        mediaInfo.playerCore = "12";
        mediaInfo.extInfoData = new HashMap<>();
        mediaInfo.extInfoData.put("codeVersion", "1.0");
        mediaInfo.extInfoData.put("vvId", sessionInfo.getSessionToken());
        // When there is no selector, videoType and DolbyType are sent as empty strings, while vid,
        // psid, multiCDN and vvEndTime are sent as null.
        mediaInfo.extInfoData.put("videoType", streamSelector != null ? streamSelector.getVideoType() : "");

        mediaInfo.extInfoData.put("isRtmpe", "0");
        if (streamSelector != null) {
            mediaInfo.extInfoData.put("isRtmpe", String.valueOf(streamSelector.getPlayMode()));
        }

        mediaInfo.extInfoData.put("userId", sessionInfo.getUserId());
        mediaInfo.extInfoData.put("vid", streamSelector != null ? streamSelector.getVideoEncodeId() : null);
        mediaInfo.extInfoData.put("isAuto", StatisticsUtils.isAutoQuality(p) ? "1" : "0");
        mediaInfo.extInfoData.put("showId", p.getShowId());
        mediaInfo.extInfoData.put("isCDN", sessionInfo.getCdnType(p));
        mediaInfo.extInfoData.put("vvSource", p.getExtras().getString("vvSource"));

        mediaInfo.extInfoData.put("decodingType", getDecodingTypeName(streamSelector));
        mediaInfo.extInfoData.put("psid", streamSelector != null ? streamSelector.getPsid() : null);
        mediaInfo.extInfoData.put("preloadinfo", p.getExtras().getString("preloadInfo"));
        mediaInfo.extInfoData.put("multiCDN", streamSelector != null ? String.valueOf(streamSelector.checkCdnAvailability()) : null);
        mediaInfo.extInfoData.put("shiftCDN", p.getExtras().getString("shiftCDN"));
        mediaInfo.extInfoData.put("isFirstPlay", firstPlayFlag ? "1" : "0"); // 第一次播放标示
        // The first report made by any instance sends "1", and every later one sends "0".
        if (firstPlayFlag) {
            firstPlayFlag = false;
        }
        mediaInfo.extInfoData.put("isVip", sessionInfo.isVip() ? "1" : "0"); // 是否是VIP
        mediaInfo.extInfoData.put("sourceIdentity", p.replayOrBooked ? "回看或预约" : null);
        mediaInfo.extInfoData.put("isPlayFromCache", p.getExtras().getString("isPlayFromCache"));
        // The ad track type comes from the session's event reporter.
        mediaInfo.beforeDurationAdtype = sessionInfo.eventReporter.getAdTrackType().getValue(); // 广告类型
        mediaInfo.extInfoData.put("URL", getPlayUrl(streamSelector));
        mediaInfo.extInfoData.put("vvEndTime", streamSelector != null ? String.valueOf(streamSelector.getStartPosition()) : null);

        mediaInfo.extInfoData.put("DolbyType", streamSelector == null ? "" : streamSelector.getDolbyStreamType());
        mediaInfo.extInfoData.put("compressType", UpsSwitch.isCompressEnabled() ? "1" : "0");

        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        statisticsInfo.avgVideoBitrate = this.avgVideoBitrate;
        statisticsInfo.bufferLatency = parseSafeDouble(buffLatenyStr);
        statisticsInfo.videoFirstFrameDuration = parseSafeDouble("0");
        // Stall totals come from the session's playback monitor, which onStartLoading() starts.
        statisticsInfo.impairmentDuration = sessionInfo.playbackMonitor.totalImpairmentDuration;
        statisticsInfo.impairmentFrequency = sessionInfo.playbackMonitor.impairmentOrder;
        statisticsInfo.videoFirstFrameDuration = parseSafeDouble("0");

        if (streamSelector != null) {
            statisticsInfo.videoPlayDuration = streamSelector.getDurationMs();  //ms
        }

        statisticsInfo.videoFrameRate = this.videoFrameRate;
        // The accumulated play time is capped at 60,000,000 ms and then rounded to two decimals;
        // 3500 becomes "3500.00" and then 3500.0.
        statisticsInfo.duration = parseSafeDouble(String.format(Locale.CHINA, "%.2f", Math.min(accumulatedPlayTime, 60 * 1000 * 1000f)));
        statisticsInfo.extStatisticsData = new HashMap<>();
        statisticsInfo.extStatisticsData.put("FrameLossCount", (double) sessionInfo.playbackMonitor.frameLossCount);
        // The average of the values passed to addBitrateSample is sent under this key, or -1 when
        // no sample was added.
        statisticsInfo.extStatisticsData.put("cpuUsage", getAverageBitrate());
        statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration;

        // On begin, the request and CDN costs are copied into costs before costs is merged into
        // the report below.
        if (eventName == "begin") {
            recordCostStats();
        }

        // On end, the CDN timings are reset after the report has been built, so the next begin
        // starts from fresh timings.
        if (eventName == "end") {
            // 重置 CDN 计时
            if (cdnTimingStore != null)
                cdnTimingStore.resetTimes();
        }

        // costs is never cleared in this class, so CDN values parsed for one play are sent again
        // in later reports until they are overwritten.
        statisticsInfo.extStatisticsData.putAll(costs);
        statisticsInfo.extStatisticsData.put("speedX", p.getExtras().getDouble("speedX"));
        statisticsInfo.extStatisticsData.put("DolbyTime", (double) dolbyTime);
        mediaInfo.extInfoData.put("loopPlayIndex", "" + p.getExtras().getInt("loopPlayIndex"));
        statisticsInfo.extStatisticsData.put("feedType", p.getExtras().getDouble("feedMode"));

        // switchCount is a double so that it fits the Double-valued map directly.
        statisticsInfo.extStatisticsData.put("switchCount", switchCount);
        statisticsInfo.extStatisticsData.put("beginStage", (double) beginStage);

        PlayStatisticsCommitter.commitPlayKeyStatistics(mediaInfo, statisticsInfo);

        StatisticsUtils.logStatisticsSection("VVTrack", "VV " + eventName, mediaInfo.toMap(), statisticsInfo.toMap());
    }

    private void recordCostStats() {
        // Zeros are written first, so the keys are present even when costInfo is null.
        costs.put("ckeyCost", 0d);
        costs.put("netCost", 0d);
        costs.put("jsonParserCost", 0d);
        if (costInfo != null) {
            costs.put("ckeyCost", (double) costInfo.ckeyCost);
            costs.put("netCost", (double) costInfo.netCost);
            costs.put("jsonParserCost", (double) costInfo.jsonParserCost);
        }
        // The store's durations are added after the request costs and overwrite any key that has
        // the same name.
        if (cdnTimingStore != null)
            costs.putAll(cdnTimingStore.toDurationMap()); // cdn time
    }

    /**
     * Any value that cannot be parsed gives 0 and raises an alarm, and this includes null, because
     * Double.valueOf(null) throws. Missing keys in parseCdnInfo therefore become 0 and also raise
     * alarms.
     */
    protected double parseSafeDouble(String source) {
        double value = 0;

        try {
            value = Double.valueOf(source);
        } catch (Exception e) {
            PlayStatisticsCommitter.commitAlarm(
                    "vpm", "commitPlayKeyStatistics", "01", source);
        }

        return value;
    }

    protected String getDecodingTypeName(VideoStreamSelector streamSelector) {
        // Returns the enum ordinal as text: HARDWARE when the selector needs a DRM key (a flag
        // parseCdnInfo sets from videoHW), and SOFTWARE otherwise, including when there is no
        // selector.
        int decodingType = DecodingType.SOFTWARE.ordinal();
        if (streamSelector != null && streamSelector.getNeedsDrmKey()) {
            decodingType = DecodingType.HARDWARE.ordinal();
        }

        return decodingType + "";
    }

    /**
     * 意图发起播放     设置 StartTime
     */
    public void markStartTime() {
        // Sets startTime without any condition, whereas onStartLoading(VideoStreamSelector) only
        // sets it when it is still unset.
        startTime = System.nanoTime() / 1000000;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public void appendServerIp(int urlIndex, int serverIpParam, VideoStreamSelector streamSelector) {
        this.urlIndex = urlIndex;
        String serverIp = DeviceUtil.intToIp(serverIpParam);

        if (!TextUtils.isEmpty(serverIp)) {
            if (serverIp.equals("0.0.0.0")) {
                serverIp = "";
            }

            // The first address is stored without a leading separator.
            if (serverIps.equals("")) {
                serverIps = serverIp;
            } else {
                serverIps = serverIps + ";" + serverIp;
            }
        }
    }


    /**
     * The context is not read; both reports are sent as VOD because isLive is passed as false.
     */
    public void onBeginPlay(Context context, int beginStage, VideoStreamSelector streamSelector) {
        reportPlayEvent("begin", beginStage, streamSelector, false);
    }

    public void onEndPlay(Context context, VideoStreamSelector streamSelector) {
        // End reports always send 0 as the begin stage.
        reportPlayEvent("end", 0, streamSelector, false);
    }

    public void onPause(VideoStreamSelector streamSelector) {
        // playStartTime is 0 while the clock is stopped. A start at 1000 followed by a pause at
        // 4500 adds 3500 ms, and max(…, 0) keeps the result from going negative.
        if (playStartTime > 0) {
            long now = System.nanoTime() / 1000000;
            long duration = Math.max(now - playStartTime, 0);
            accumulatedPlayTime += duration;
        }

        // The clock is stopped here so that the next onStartLoading(VideoStreamSelector) can
        // restart it.
        playStartTime = 0;
        PlayerLogger.debugWithTag("VVTrack", "pause playTime:" + accumulatedPlayTime);
    }


    /**
     * 解析 CDN 指标，记入 costs。
     */
    public void parseCdnInfo(Object info, long pts) {

        this.nativeTimestamp = pts;
        try {
            if (info != null) {
                // The info is read as a string of key=value pairs joined by ';'. Pairs without
                // exactly one '=' are dropped, and a repeated key keeps its last value.
                String[] snaps = info.toString().split(";");
                if (snaps != null) {
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < snaps.length; i++) {
                        if (!TextUtils.isEmpty(snaps[i])) {
                            String[] data = snaps[i].split("=");
                            if (data != null && data.length == 2) {
                                map.put(data[0], data[1]);
                            }
                        }
                    }
                    // For "videoHW=1;videoCodec=0", the DRM key flag is set to true and the codec
                    // becomes H264; any codec value other than "1" counts as H264.
                    if ("1".equals(map.get("videoHW"))) {
                        playerContext.getVideoInfo().setNeedsDrmKey(true);
                    } else {
                        playerContext.getVideoInfo().setNeedsDrmKey(false);
                    }

                    if ("1".equals(map.get("videoCodec"))) {
                        videoCode = MotuVideoCode.HEVC;
                    } else {
                        videoCode = MotuVideoCode.H264;
                    }
                    // The raw codec value, which may be null, is also stored in the play request's
                    // extras.
                    playerContext.getVideoInfo().getPlaybackRequest().getExtras().putString("videoCodec", map.get("videoCodec"));


                    String open = map.get("D_CDN_ONPrepare");
                    String open_path = map.get("D_CDN_ONPrepare_open");
                    String getstreamtime = map.get("D_CDN_Find_StreamInfo");
                    String firstread = map.get("D_CDN_READ_First_Frame");
                    String firstdecode = map.get("D_Decode_First_Frame");

                    String cdnOpenAvio = map.get("D_CND_OPEN_AVIO");
                    String cdnOpenHeader = map.get("D_CND_OPEN_Header");
                    String d_PIPE_Create = map.get("D_PIPE_Create");

                    cdnUrlReqDuration = parseSafeDouble(map.get("cdnUrlReqDuration"));

                    if (cdnTimingStore != null) {
                        cdnTimingStore.setOnPrepareTotalTime(open);
                        cdnTimingStore.setOpenUrlProbeTime(open_path);
                        cdnTimingStore.setFindDecoderParamTime(getstreamtime);
                        cdnTimingStore.setFirstFrameReadTime(firstread);
                        cdnTimingStore.setFirstFrameRenderTime(firstdecode);

                        // The request duration is passed on as text because the store's setters
                        // take strings.
                        cdnTimingStore.setKernelTotalTime("" + cdnUrlReqDuration);
                        cdnTimingStore.setBufferDuration(pts);

                    }

                    costs.put("D_CDN_ONPrepare", parseSafeDouble(open));
                    costs.put("D_CDN_ONPrepare_open", parseSafeDouble(open_path));
                    costs.put("D_CDN_Find_StreamInfo", parseSafeDouble(getstreamtime));
                    costs.put("D_CDN_READ_First_Frame", parseSafeDouble(firstread));
                    costs.put("D_Decode_First_Frame", parseSafeDouble(firstdecode));

                    costs.put("D_CND_OPEN_AVIO", parseSafeDouble(cdnOpenAvio));
                    costs.put("D_CND_OPEN_Header", parseSafeDouble(cdnOpenHeader));
                    costs.put("D_PIPE_Create", parseSafeDouble(d_PIPE_Create));

                    // pts is stored as the native main-thread time and also passed to the store as
                    // the buffer duration.
                    costs.put("D_Native_MainThread", (double) this.nativeTimestamp);
                }
            }
        } catch (Exception e1) {
            // Exceptions and errors are printed rather than thrown, so a failure partway through
            // leaves the fields already set in place.
            e1.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the segment at urlIndex and uses its primary URL, then its backup, then "". An empty
     * list or an index past the end leaves the result null, while a missing selector or bit stream
     * gives "".
     */
    protected String getPlayUrl(VideoStreamSelector f) {
        String playUrl = null;
        if (f != null && f.getCurrentBitStream() != null) {
            List<StreamSegment> list = f.getCurrentBitStream().getSegments();
            if (list != null && list.size() > 0 && urlIndex < list.size()) {
                StreamSegment segment = list.get(urlIndex);
                if (segment != null) {
                    if (!TextUtils.isEmpty(segment.getUrl())) {
                        playUrl = segment.getUrl();
                    } else if (!TextUtils.isEmpty(segment.getBackupUrl())) {
                        playUrl = segment.getBackupUrl();
                    }
                }
                if (playUrl == null)
                    playUrl = "";
            }
        } else {
            playUrl = "";
        }
        return playUrl;
    }

    /** The player starts (or resumes): the play time runs from here. */
    public void onPrepare() {
        // getVideoInfo's result is accepted where a VideoStreamSelector is needed, so this call
        // resolves to the VideoStreamSelector overload, which starts the play clock and startTime.
        onStartLoading(playerContext.getVideoInfo());
    }

    public void onPreparing() {
        PlayerLogger.debugWithTag("VVTrack", "preparing");
    }

    /** A seek is asked for: the seek is timed from here. */
    public void onSeekStart() {
        sessionInfo.reportSender.startTracking();
    }

    /** The seek is done; the next position reports it. */
    public void onSeekComplete() {
        sessionInfo.reportSender.onSeekStart(playerContext.getVideoInfo());
    }

    /** The time to the first frame (0 before it). */
    public long getOpenPlayerTime() {
        return latency;
    }

    /** A smooth quality switch ended: reported as a success or a failure. */
    public void onQualityChangeSuccess() {
        incrementSwitchCount();
        // The request and video info are passed on for the session to report.
        sessionInfo.reportPlayInfo(true, playerContext.getPlayRequest(), playerContext.getVideoInfo());
    }

    public void onQualitySmoothChangeFail() {
        sessionInfo.reportPlayInfo(false, playerContext.getPlayRequest(), playerContext.getVideoInfo());
    }

    /** The main video reached its end: the play time stops. */
    public void onRealVideoCompletion(VideoStreamSelector streamSelector) {
        onPause(streamSelector);
    }

    /** The play completed; its quit counts as a normal end. */
    public void onFinish(VideoStreamSelector streamSelector) {
        onPause(streamSelector);
        finished = true;
    }

    public void onReceivePlayByPreload() {
        // A play handed over by preload turns tracking on for the session.
        sessionInfo.isTrackingEnabled = true;
    }

    /** A stall begins (not during ads): impairment and loading time start. */
    public void onStartLoading() {
        // During an ad, a stall is only logged; it is not counted as an impairment.
        if (sessionInfo.eventReporter.isInAd()) {
            PlayerLogger.debugWithTag("NewPlayerTrack", "adv onStartLoading, just show loading.");
            return;
        }
        sessionInfo.playbackMonitor.beginImpairment();
        sessionInfo.errorReporter.markLoadStart();
    }

    /** The loading object of the player; kept for the stall report. */
    public void onStartLoading(Object object) {
        if (object != null) {
            sessionInfo.errorReporter.setLoadingMsg(object);
        }
    }

    public void onTimeOut(boolean isLive) {
        PlayerLogger.debugWithTag("VVTrack", "timeout live:" + isLive);
    }

    public void onVideoRealIpUpdate(int urlIndex, int ip) {
        // The current video info is passed as the selector, and appendServerIp ignores it.
        appendServerIp(urlIndex, ip, playerContext.getVideoInfo());
    }

    public void incrementSwitchCount() {
        switchCount += 1;
    }

    /**
     * The sum is an int and the count is the divisor used by getAverageBitrate.
     */
    public void addBitrateSample(int point) {
        avgCpuRateSum += point;
        avgBitrateCount++;
    }


    /**
     * 开始 buffering 的 时间戳     设置 StartTime
     */
    public void onStartLoading(VideoStreamSelector streamSelector) {

        // The clock is started only when it is stopped, so repeated loading calls do not move its
        // start.
        if (playStartTime <= 0) {
            playStartTime = System.nanoTime() / 1000000;
        }

        // startTime is set once, and only before a video switch; markStartTime may already have
        // set it.
        if (!sessionInfo.hasSwitchedVideo && startTime <= 0) {
            startTime = System.nanoTime() / 1000000;
        }
    }

    /**
     * 第一帧, 停止 buffering.          设置 Latency
     */
    public void recordLatency(VideoStreamSelector streamSelector) {
        // Latency is measured only before a switch; after one it keeps its previous value.
        if (!sessionInfo.hasSwitchedVideo) {
            latency = System.nanoTime() / 1000000 - startTime;
        }
    }


    /**
     * The session object holds the monitors and reporters that this class reads and drives.
     */
    private final PlayerStatistics sessionInfo;
    /**
     * The player controller gives access to the current video info and play request.
     */
    private final PlayerController playerContext;
    private PlayTimeStatistics cdnTimingStore;
    public long nativeTimestamp = 0;
    protected long playStartTime = 0;
    private long lastUpdateTime = 0;
    /**
     * Server addresses joined by ';', built by appendServerIp.
     */
    protected String serverIps = "";
    protected long dolbyTime = 0;
    /**
     * Cost values keyed by name, filled by parseCdnInfo and recordCostStats and merged into every
     * report.
     */
    protected HashMap<String, Double> costs = new HashMap<>();
    private int avgBitrateCount;
    private int avgCpuRateSum;
    /**
     * The codec is null until parseCdnInfo runs.
     */
    private MotuVideoCode videoCode;
    private double switchCount;         //累计切换次数
    /**
     * Milliseconds of play, summed over each start-to-pause span by onPause.
     */
    protected long accumulatedPlayTime = 0;
    /**
     * The segment index used by getPlayUrl, set by setUrlIndex and appendServerIp.
     */
    protected int urlIndex = 0;
    /** Set when the play completed. */
    public boolean finished;
}
