/*
 * Measures startup latency of a playback. Callbacks record monotonic millisecond timestamps for
 * each milestone: play request, UPS request start and end, video info received and shown, and
 * player prepare start and done. Several derived durations are computed only while they are still
 * 0, so the first occurrence wins until resetTimes clears them for the next playback. Kernel-side
 * timings arrive from outside as ready-made strings. toDurationMap exports the numeric durations,
 * and reportPlayTimeContent computes the overall total and logs the readable breakdown from
 * buildPlayTimeContent.
 */
package com.youku.playerservice.statistics;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.util.LogUtil;
import com.youku.upsplayer.module.UpsRequestStats;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 播放启动耗时跟踪类 <br>
 *
 */
public class PlayTimeStatistics {
    private long activityCreateTime;            // activity onCreate 时间
    private long startReqUpsTime;
    private long endReqUpsTime;
    private long videoGettedTime;
    private long preparePlayerStartTime;
    private long playRequestTime;

    private long beforeVideoGettedDuration;
    private long chinaMobileFreeTime;
    private long uiDuration;
    private long makeM3u8Time;
    private long createPrepareTime;
    private long upsRequestTime;

    private long extendsTimestamp;
    private long upsToMainThreadTime;
    private long gotoTimestamp;
    private long ckeyStartTime;
    private long constTimestamp;
    private long requestVideoTime;
    private long doubleTimestamp;
    private long decoderLookupStart;

    private long floatTimestamp;
    private long parseAdSegDuration;
    private String onPrepareTotalTime;
    private String findDecoderParamTime;
    private String openUrlProbeTime;
    private String kernelTotalTime;
    private String firstFrameReadTime;
    private String firstFrameRenderTime;

    private long prepareOffset = 0;
    private long totalPlayDuration;
    private boolean trackingEnabled = false;
    private long finalTimestamp;
    private long prepareDoneDuration;
    private long contentEndTime;
    private long importTimestamp = 0;

    private long upsPreAdDuration;
    private long appTotalTime;

    private long thisTimestamp;

    public long bufferDuration = 0;

    private Map<String, Long> timeMap = new HashMap<String, Long>();

    public UpsRequestStats mediaInfo;

    /**
     * Returns the current monotonic time in milliseconds and resets nothing. Its values are only
     * compared with each other, never with wall-clock time.
     */
    private long resetNowMillis() {
        return System.nanoTime() / 1000000;
    }

    private Map<String, Long> phaseTimeMap = new HashMap<String, Long>();

    /**
     * Reads totalPlayDuration, which is only updated by reportPlayTimeContent. Call that method
     * first, or the total shown is stale or 0.
     */
    public String buildPlayTimeContent(){
        StringBuilder sb = new StringBuilder();

        sb.append("启播总耗时:").append(totalPlayDuration);
        sb.append("\n\t\tapp总耗时:" + appTotalTime);

        sb.append("\n\t\t\t\t播放数据接口（ups）请求及解析耗时=").append(upsRequestTime);
        sb.append("\n\t\t\t\tups请求结束到调用start耗时=").append(beforeVideoGettedDuration);

        //内核启播过程中各主要环节耗时
        sb.append("\n\t\t\t\t构造m3u8耗时=").append(makeM3u8Time);
        sb.append("\n\t\t\t\t创建内核到调用prepare耗时=").append(createPrepareTime);

        sb.append("\n\t\t播放内核总耗时:" + this.kernelTotalTime);

        sb.append("\n\t\t\t\tonprepare总时间=" + onPrepareTotalTime);
        sb.append("\n\t\t\t\t打开url建联探测流分片头耗时=" + openUrlProbeTime);
        sb.append("\n\t\t\t\t查找流找到解码器获取参数耗时=" + findDecoderParamTime);
        sb.append("\n\t\t\t\t读第一帧数据耗时=" + firstFrameReadTime);
        sb.append("\n\t\t\t\t渲染第一帧耗时=" + firstFrameRenderTime);

        return sb.toString();
    }

    /**
     * The three cost values are added only when UPS request stats have been attached to mediaInfo.
     * activityCreateTime is exported as stored.
     */
    public HashMap<String, Double> toDurationMap() {

        HashMap<String, Double> map = new HashMap<String, Double>();

        map.put("ups_url_req_times", (double) upsRequestTime);
        map.put("D_before_videogeted", (double) beforeVideoGettedDuration);
        map.put("D_china_mobile_free", (double) chinaMobileFreeTime);
        map.put("D_ui", (double) uiDuration);


        map.put("D_makeM3u8", (double) makeM3u8Time);
        map.put("D_prepareDone", (double) prepareDoneDuration);
        map.put("D_create_prepare", (double) createPrepareTime);

        map.put("D_UPS_Pre_Request", (double) requestVideoTime);
        map.put("D_Ups_parseAd_Seg", (double) parseAdSegDuration);
        map.put("D_ups_toMainThread", (double) upsToMainThreadTime);

        map.put("D_UPS_PreAd", (double) upsPreAdDuration);

        map.put("D_Activity_Create_time", (double) activityCreateTime);

        if(mediaInfo != null){
            map.put("ckeyCost", Double.valueOf(mediaInfo.ckeyCost));
            map.put("netCost", Double.valueOf(mediaInfo.netCost));
            map.put("jsonParserCost", Double.valueOf(mediaInfo.jsonParserCost));
        }

        PlayerLog.debugWithTag("PlayTimeTrack", "toMap ----> " + map.toString());
        return map;
    }

    /**
     * Clears timestamps and the derived durations so their "only while 0" guards fire again. The
     * kernel strings, totalPlayDuration, appTotalTime, bufferDuration and mediaInfo are not
     * cleared.
     */
    public void resetTimes() {
        PlayerLog.debugWithTag("PlayTimeTrack", "---------- init --------- ");
        LogUtil.debug("PlayTimeTrack init");

        ckeyStartTime = 0;
        decoderLookupStart = 0;
        startReqUpsTime = 0;
        endReqUpsTime = 0;
        floatTimestamp = 0;
        doubleTimestamp = 0;
        prepareOffset = 0;
        importTimestamp = 0;
        thisTimestamp = 0;
        videoGettedTime = 0;
        preparePlayerStartTime = 0;
        upsRequestTime = 0;
        beforeVideoGettedDuration = 0;
        chinaMobileFreeTime = 0;
        uiDuration = 0;
        makeM3u8Time = 0;
        prepareDoneDuration = 0;
        createPrepareTime = 0;
        finalTimestamp = 0;
        parseAdSegDuration = 0;
        extendsTimestamp = 0;
        upsToMainThreadTime = 0;
        constTimestamp = 0;
        playRequestTime = 0;
        requestVideoTime = 0;
        gotoTimestamp = 0;
        upsPreAdDuration = 0;
        activityCreateTime = 0;
    }

    /**
     * 设置缓冲总时间
     */
    public void setBufferDuration(long d) {
        bufferDuration = d;
    }

    /**
     * 设置onprepare总时间
     */
    /**
     * The player has its data source: the time since onPreparePlayerStart is the prepare total.
     */
    public void onPrepareTotalTime() {
        // Measures from preparePlayerStartTime. If onPreparePlayerStart was never called, that
        // time is 0 and the string holds the raw clock value.
        setOnPrepareTotalTime(String.valueOf(resetNowMillis() - preparePlayerStartTime));
    }

    public void setOnPrepareTotalTime(String totalTime){
        this.onPrepareTotalTime = totalTime;
    }

    public void onStartReqUps() {
        PlayerLog.debugWithTag("PlayTimeTrack", "--------------------- onStartReqUps ---------------------");
            // Start and end are set to the same instant, so durations measured from endReqUpsTime
            // have a baseline even if onEndReqUps never runs.
            startReqUpsTime = resetNowMillis();
            endReqUpsTime = resetNowMillis();
        PlayerLog.debugWithTag("PlayTimeTrack", "startReqUpsTime --------->" + startReqUpsTime + " / " + "endReqUpsTime :" + endReqUpsTime);
        PlayerLog.debugWithTag("SysTimeTrace", "onStartReqUps");
    }

    /**
     * 设置打开url建联探测流分片头耗时
     */
    public void setOpenUrlProbeTime(String openUrlProbeTime){
        this.openUrlProbeTime = openUrlProbeTime;
    }

    public void onBeforeVideoInfoGetted() {
        PlayerLog.debugWithTag("PlayTimeTrack", "--------------------- onBeforeVideoInfoGetted ---------------------");
            videoGettedTime = resetNowMillis();
        PlayerLog.debugWithTag("PlayTimeTrack", "videoGettedTime ---------> " + videoGettedTime);
        // Only the first call sets the duration, although videoGettedTime moves on every call. For
        // example, endReqUpsTime 1200 and videoGettedTime 1500 give 300.
        if (0 == beforeVideoGettedDuration) {
            beforeVideoGettedDuration = videoGettedTime - endReqUpsTime;
            PlayerLog.debugWithTag("PlayTimeTrack", "D_before_videogeted ---------> " + beforeVideoGettedDuration);
        }
    }

    /**
     * 设置读第一帧数据耗时
     */
    public void setFirstFrameReadTime(String firstFrameReadTime){
        this.firstFrameReadTime = firstFrameReadTime;
    }

    public void onPlayRequest() {
        PlayerLog.debugWithTag("PlayTimeTrack", "--------------------- onPlayRequest ---------------------");
        playRequestTime = resetNowMillis();
        PlayerLog.debugWithTag("PlayTimeTrack", "startPlayRequest ----> " + playRequestTime);
        PlayerLog.debugWithTag("SysTimeTrace", "onPlayRequest");
    }

    public void onPreparePlayerStart() {
        PlayerLog.debugWithTag("PlayTimeTrack", "--------------------- onPreparePlayerStart ---------------------");
        // When no UPS request was timed, this stamps both UPS times now. Later durations then
        // measure from prepare start instead of from 0.
        if (0L == this.startReqUpsTime) {
            onStartReqUps();
        }

        preparePlayerStartTime = resetNowMillis();
        PlayerLog.debugWithTag("PlayTimeTrack", "preparePlayerStart ----> " + preparePlayerStartTime);
    }


    public void onVideoInfoGettedDone() {
        PlayerLog.debugWithTag("PlayTimeTrack", "--------------------- onVideoInfoGettedDone ---------------------");
        // Measures from the videoGettedTime stamped by onBeforeVideoInfoGetted, so that callback
        // must run first.
        if (0 == uiDuration) {
            uiDuration = resetNowMillis() - videoGettedTime;
            PlayerLog.debugWithTag("PlayTimeTrack", "D_ui ---------> " + uiDuration);
        }
    }

    /**
     * 设置渲染第一帧耗时
     */
    public void setFirstFrameRenderTime(String firstFrameRenderTime){
        this.firstFrameRenderTime = firstFrameRenderTime;
    }

    public void onPreparePlayerDone() {
        PlayerLog.debugWithTag("PlayTimeTrack", "--------------------- onPreparePlayerDone ---------------------");
        long time = resetNowMillis();

        // Recomputed on every call, unlike the guarded durations below.
        this.appTotalTime = time - playRequestTime;
        if (0 == prepareDoneDuration) {
            // For example, endReqUpsTime 1000, now 2600 and prepareOffset 0 give 1600.
            prepareDoneDuration = resetNowMillis() - endReqUpsTime - prepareOffset;
            PlayerLog.debugWithTag("PlayTimeTrack", "D_prepareDone ----> " + prepareDoneDuration);
        }
        if ((0 == this.createPrepareTime)) {
            createPrepareTime = resetNowMillis() - preparePlayerStartTime;
            PlayerLog.debugWithTag("PlayTimeTrack", "D_create_prepare ----> " + createPrepareTime);
        }
    }

    /**
     * 设置播放内核总耗时
     */
    public void setKernelTotalTime(String totalTime){
        this.kernelTotalTime = totalTime;
    }

    public void onEndReqUps() {
        PlayerLog.debugWithTag("PlayTimeTrack", "--------------------- onEndReqUps ---------------------");
        endReqUpsTime = resetNowMillis();
        PlayerLog.debugWithTag("PlayTimeTrack", "endReqUpsTime ---------> " + endReqUpsTime);
        // endReqUpsTime moves on every call, but the request duration is kept from the first one.
        if (0 == this.upsRequestTime) {
            upsRequestTime = endReqUpsTime - startReqUpsTime;
            PlayerLog.debugWithTag("PlayTimeTrack", "ups_url_req_times ---------> " + upsRequestTime);
            PlayerLog.debugWithTag("SysTimeTrace", "onEndReqUps");
        }
    }

    /**
     * 设置查找流找到解码器获取参数耗时
     */
    public void setFindDecoderParamTime(String time){
        this.findDecoderParamTime = time;
    }

    public void reportPlayTimeContent(){
        this.contentEndTime = resetNowMillis();
        // Sets the total from the play request to now before logging the breakdown that prints it.
        this.totalPlayDuration = contentEndTime - playRequestTime;
        PlayerLog.debugWithTag("PlayTimeTrack", "getPlayTimeContent=" + buildPlayTimeContent());
    }

    public void onRequestVideo() {
        PlayerLog.debugWithTag("PlayTimeTrack", "--------------------- onRequestVideo ---------------------");
        // Stored as an offset from playRequestTime rather than a timestamp. It relies on
        // onPlayRequest having run first.
        requestVideoTime = resetNowMillis() - playRequestTime;
        PlayerLog.debugWithTag("SysTimeTrace", "onRequestVideo");
    }
}
