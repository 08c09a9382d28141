/*
 * Collects ad playback failures for one play and reports them through MotuVideoPlayerMonitor.
 * onVideoInfoReady parses the ad set into videoAdvInfo, sets adTrackType, and passes ad request
 * errors to onUpsError. onPreAdStart, onMidAdStart and the matching end callbacks keep the playing
 * flags and the ad index. onAdPlayError uses that index to find the failed ad and fills the shared
 * errorInfo record. onVvBegin then sends whatever errorInfo and skipErrorInfo hold, so
 * onVideoInfoReady must run before the ad callbacks for them to find any ad data.
 */
package com.youku.playerservice.statistics;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrorInfo;
import com.youku.player.util.PlayerLog;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.ad.AdvInfo;
import com.youku.playerservice.ad.VideoAdvInfo;
import com.youku.playerservice.ad.VideoAdvInfoParser;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.util.SignUtil;
import com.youku.uplayer.PlayerErrorMsg;

import java.util.HashMap;

public class AdPlayErrorTracker {
    /**
     * Supplies the VIP flag at commit time and the CDN type when an ad error is recorded.
     */
    private PlayerStatistics player;
    /**
     * Ad set parsed by the last onVideoInfoReady; null before that call or when parsing yields
     * null. Each method copies it to a local before use.
     */
    private VideoAdvInfo videoAdvInfo;

    /**
     * Main failure record, filled by onUpsError and onAdPlayError and sent by
     * commitAdPlayErrorStatistics only while hasError is set.
     */
    private MotuAdPlayErrorInfo errorInfo;

    private MotuAdPlayErrStatisticsInfo errorStatistics;

    /**
     * Separate record for skip failures, with type "4", phase and ad type prepared in onPreAdStart
     * and sent only while skipAdError is set.
     */
    private MotuAdPlayErrorInfo skipErrorInfo;

    private MotuAdPlayErrStatisticsInfo skipErrorStatistics;


    private Context context;
    /**
     * Gate for sending errorInfo; set by onUpsError, and by onAdPlayError only for ad sets whose P
     * is "7".
     */
    private boolean hasError = false;
    private boolean skipAdError = false;

    private PlayerErrorMsg playerErrorMsg;

    private boolean preAdPlaying;//是否前贴播放中;

    private boolean midAdPlaying;//是否中贴播放中;

    /**
     * Copied into adFailExposure when the main record is sent.
     */
    private int failExposureCount;

    /**
     * Counts onPreAdStart calls plus 31404 errors, so it points one past the pre-ad that is
     * playing; onAdPlayError turns it back into a VAL index.
     */
    private int currentAdIndex = 0;
    private int videoAdCount;
    /**
     * Taken from the VAL size the first time onPreAdStart or onAdPlayError sees it at zero, then
     * kept.
     */
    private int adCount = 0;
    private int adFailCount = 0;
    private String requestAdId;
    /**
     * "-1" means no failed ad has been recorded yet; recordFirstErrorVid replaces only that value.
     */
    private String firstErrorAdVid = "-1";

    /**
     * Stays EMPTY until onVideoInfoReady classifies the ad set.
     */
    private TrackAdType adTrackType = TrackAdType.EMPTY;

    /**
     * Builds the four report objects once; later errors overwrite their fields instead of creating
     * new ones.
     */
    public AdPlayErrorTracker(PlayerTracker playerTracker, PlayerStatistics player) {
        this.player = player;
        errorInfo = new MotuAdPlayErrorInfo();
        errorStatistics = new MotuAdPlayErrStatisticsInfo();
        skipErrorInfo = new MotuAdPlayErrorInfo();
        skipErrorStatistics = new MotuAdPlayErrStatisticsInfo();
        context = playerTracker.getActivity();
    }

    /**
     * Returns null for a missing set, a missing list or an empty list, so callers need only one
     * null check.
     */
    private AdvInfo getFirstAdvInfo(VideoAdvInfo videoAdvInfo){
        if(videoAdvInfo == null ||videoAdvInfo.VAL == null || videoAdvInfo.VAL.size() ==0){
            return null;
        }
        return videoAdvInfo.VAL.get(0);
    }

    /**
     * Keeps the first failure only: if ads with VID "a" and then "b" fail, firstErrorAdVid stays
     * "a".
     */
    private void recordFirstErrorVid(AdvInfo info){
        if(info != null && "-1".equals(firstErrorAdVid)){
            firstErrorAdVid = info.VID;
        }
    }

    // player error codes that are counted as ad playback failures
    private boolean isTrackableErrorCode(int errorCode){
        // 2005, 2205, 1110 and 2200 always count. The others count only in a given state: 1006
        // while a pre or mid ad plays, and 2201 only during a mid ad.
        return errorCode == 2005
                || errorCode == 2205
                || errorCode == 1110
                || errorCode == 2200
                || (errorCode == 1006 && isInAd())
                || (errorCode == 2201 && isMidAdPlaying())
                || (errorCode == 1002 && (isInAd() || isMidAdPlaying()))
                || (errorCode == 1008 && (isInAd() || isMidAdPlaying()))
                || (errorCode == 2004 && (isInAd() || isMidAdPlaying()));
    }

    /**
     * An ad counts as trueview when its EM block carries a SKIP or a VIEW entry.
     */
    private boolean isTrueViewAd(AdvInfo advInfo){
        return advInfo != null && advInfo.EM != null && (advInfo.EM.SKIP != null || advInfo.EM.VIEW != null);
    }

    /**
     * Returns true for a null set, a null list or an empty list; only an ad whose AT is "76" makes
     * it false.
     */
    private boolean isVideoAdvInfo(VideoAdvInfo advInfo) {
        if (advInfo != null && advInfo.VAL != null) {
            int vlSize = advInfo.VAL.size();
            if (vlSize == 0) {
                PlayerLog.debugWithTag("NewAdTrack", "全屏广告VC:为空");
            }
            for (int i = 0; i < vlSize; i++) {
                AdvInfo currentAdInfo = advInfo.VAL.get(i);
                // any ad of type "76" makes the whole set a non-video ad
                if (currentAdInfo.AT.equals("76")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fills VIP status, the first failed VID and the counters into the records, then sends them.
     * Nothing is sent while hasError is false.
     */
    private void commitAdPlayErrorStatistics() {
        PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " isError: " + hasError);

        if (hasError) {
            errorInfo.isVip = player.isVip() ? "1" : "0";
            if(errorInfo.extInfoData == null){
                errorInfo.extInfoData = new HashMap<>();
            }
            // adVid is added here, at send time, because onAdPlayError replaces the map on each
            // error and would drop it.
            errorInfo.extInfoData.put("adVid", firstErrorAdVid);
            errorStatistics.adCount = adCount;
            errorStatistics.adFailCount = adFailCount;
            errorStatistics.adFailExposure = failExposureCount;
            MotuVideoPlayerMonitor.commitAdPlayErrinfoStatistics(errorInfo, errorStatistics);
            PlayerLog.debugWithTag("NewAdTrack", "----------------commitAdPlayErrinfoStatistics ----->");
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " adErrorType :" + errorInfo.adErrorType);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " adErrorCode :" + errorInfo.adErrorCode);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " isOnline :" + errorInfo.isOnline);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " isVip :" + errorInfo.isVip);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " adVid :" + firstErrorAdVid);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " adPhase :" + errorInfo.adPhase);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " adType :" + errorInfo.adType);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " adCount :" + errorStatistics.adCount);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " adFailCount :" + errorStatistics.adFailCount);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " isReqAd :" + errorInfo.isReqAd);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " adFailExposure :" + errorStatistics.adFailExposure);
            PlayerLog.debugWithTag("NewAdTrack", "<-----commitAdPlayErrinfoStatistics ----------------");
        }
    }

    /**
     * Sends the skip record only while skipAdError is set; onPreAdStart clears that flag.
     */
    private void commitSkipAdPlayError(){
        if(skipAdError){
            skipErrorInfo.isVip = player.isVip() ? "1" : "0";
            MotuVideoPlayerMonitor.commitAdPlayErrinfoStatistics(skipErrorInfo, skipErrorStatistics);
            PlayerLog.debugWithTag("NewAdTrack", "----------------commitSkipAdPlayError ----->");
            PlayerLog.debugWithTag("NewAdTrack", "commitSkipAdPlayError " + "-----> adErrorType :" + skipErrorInfo.adErrorType);
            PlayerLog.debugWithTag("NewAdTrack", "commitSkipAdPlayError " + "-----> adErrorCode :" + skipErrorInfo.adErrorCode);
            PlayerLog.debugWithTag("NewAdTrack", "commitSkipAdPlayError " + "-----> isOnline :" + skipErrorInfo.isOnline);
            PlayerLog.debugWithTag("NewAdTrack", "commitSkipAdPlayError " + "-----> isVip :" + skipErrorInfo.isVip);
            PlayerLog.debugWithTag("NewAdTrack", "commitSkipAdPlayError " + "-----> adPhase :" + skipErrorInfo.adPhase);
            PlayerLog.debugWithTag("NewAdTrack", "commitSkipAdPlayError " + "-----> adType :" + skipErrorInfo.adType);
            PlayerLog.debugWithTag("NewAdTrack", "commitSkipAdPlayError " + "-----> adCount :" + skipErrorStatistics.adCount);
            PlayerLog.debugWithTag("NewAdTrack", "commitSkipAdPlayError " + "-----> adFailCount :" + skipErrorStatistics.adFailCount);
            PlayerLog.debugWithTag("NewAdTrack", "commitAdPlayErrinfoStatistics ----->" + " isReqAd :" + skipErrorInfo.isReqAd);
            PlayerLog.debugWithTag("NewAdTrack", "commitSkipAdPlayError " + "-----> adFailExposure :" + skipErrorStatistics.adFailExposure);
            PlayerLog.debugWithTag("NewAdTrack", "<-----commitSkipAdPlayError ----------------");
        }
    }

    public TrackAdType getAdTrackType() {
        return adTrackType;
    }

    /**
     * Sends the main record first and then the skip record, each behind its own flag.
     */
    public void onVvBegin(){
        PlayerLog.debugWithTag("NewAdTrack", "-----> onVVBegin.");
        commitAdPlayErrorStatistics();
        commitSkipAdPlayError();
    }

    /**
     * Moves the index before anything else, so the first pre-ad leaves currentAdIndex at 1 while
     * VAL[0] plays.
     */
    public void onPreAdStart(int adSystem){
        preAdPlaying = true;
        VideoAdvInfo videoAdvInfo = this.videoAdvInfo;
        ++currentAdIndex;
        if(videoAdvInfo != null) {
            // Only the first start with a VAL list sets adCount; later starts keep it.
            if (videoAdvInfo.VAL != null && adCount == 0) {
                adCount = videoAdvInfo.VAL.size();
            }
            errorInfo.isOnline = "1";
            skipErrorInfo.adErrorType = "4";
            skipErrorInfo.adPhase = "前贴";
            AdvInfo firstAdvInfo = getFirstAdvInfo(videoAdvInfo);
            if(firstAdvInfo != null) {
                skipErrorInfo.adType = isTrueViewAd(firstAdvInfo)? "trueview" : "视频";
            }
        }
        // Cleared on each pre-ad start, so a skip error has to be recorded again after this call
        // to be sent.
        skipAdError = false;
        PlayerLog.debugWithTag("NewAdTrack", "----------------onPreAdStart ----->");
        PlayerLog.debugWithTag("NewAdTrack", "onPreAdStart " + "-----> mCurrentADIndex :" + currentAdIndex);
        PlayerLog.debugWithTag("NewAdTrack", "<-----onPreAdStart ----------------");
    }

    /**
     * Classifies the ad set. A null parse gives TIMEOUT, and any AT "76" ad gives PICTURE. A
     * non-empty video list gives VIDEO, raised to TRUE_VIEW when any ad is trueview. A null or
     * empty list leaves adTrackType unchanged.
     */
    public void onVideoInfoReady(VideoStreamSelector streamSelector) {
        if(streamSelector.getVideoInfo() == null){
            return;
        }
        videoAdvInfo = VideoAdvInfoParser.parseVideoAdvInfo(streamSelector.getVideoInfo().getAd());
        // Same reference as videoAdvInfo, so VAL here is the list just parsed.
        VideoAdvInfo adVideoAdvInfo = videoAdvInfo;
        /**
         * 判断是否是无广告类型
         */
        if (videoAdvInfo == null) {
            adTrackType = TrackAdType.TIMEOUT;

        } else {
            if (isVideoAdvInfo(videoAdvInfo)) {
                if(adVideoAdvInfo != null && adVideoAdvInfo.VAL != null) {
                    // Taken for any non-null list, even an empty one.
                    videoAdCount = adVideoAdvInfo.VAL.size();
                    if (!adVideoAdvInfo.VAL.isEmpty()) {
                        adTrackType = TrackAdType.VIDEO;
                        for (AdvInfo advInfo : adVideoAdvInfo.VAL) {
                            if (isTrueViewAd(advInfo)) {
                                adTrackType = TrackAdType.TRUE_VIEW;
                                break;
                            }
                        }
                    }
                }
            } else {
                adTrackType = TrackAdType.PICTURE;
            }

            // A parsed set that carries a nonzero errorCode is reported as a request error, with a
            // PlayerError built from null.
            if (videoAdvInfo != null && videoAdvInfo.errorCode != 0) {
                onUpsError(streamSelector, new PlayerError(null));
            }
        }
    }


    /**
     * errorCode 62001 or 62002 gives adErrorType "2" and uses that value as the code, e.g.
     * "62001". Any other value gives type "1" and the code from upsError. With a null upsError the
     * code is 0 and adErrorType keeps its previous value. In every case hasError is set, so the
     * next onVvBegin sends the record.
     */
    public void onUpsError(VideoStreamSelector streamSelector, PlayerError upsError) {
        int err = videoAdvInfo != null ? videoAdvInfo.errorCode : 0;
        int code = 0;
        if (err != 62001 && err != 62002) {
            if(upsError != null) {
                code = upsError.getErrorCode();
                errorInfo.adErrorType = "1";
            }
        } else {
            errorInfo.adErrorType = "2";
            code = err;
        }
        errorInfo.adPhase = "前贴";
        hasError = true;
        errorInfo.isOnline = "1";
        errorInfo.adErrorCode = String.valueOf(code);
        errorInfo.isReqAd = requestAdId;
        // Replaces the map, dropping any entries an earlier error put there.
        errorInfo.extInfoData = new HashMap<>();
        String sessionId = streamSelector != null ? streamSelector.getPsid() : "";
        // A null selector or an empty psid falls back to SignUtil.cachedValue.
        errorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(sessionId) ? SignUtil.cachedValue : sessionId);
        PlayerLog.debugWithTag("NewAdTrack", "----------------onUpsError ----->");
        PlayerLog.debugWithTag("NewAdTrack", "onUpsError " + "-----> errorCode :" + errorInfo.adErrorCode);
        PlayerLog.debugWithTag("NewAdTrack", "onUpsError " + "-----> adErrorType :" + errorInfo.adErrorType);
        PlayerLog.debugWithTag("NewAdTrack", "onUpsError " + "-----> sessionId :" + (errorInfo.extInfoData != null ? errorInfo.extInfoData.get("sessionId") : ""));
        PlayerLog.debugWithTag("NewAdTrack", "<-----onUpsError ----------------");
    }

    /** The play is blocked when it is quit while an ad still plays. */
    public boolean isPlayBlocked() {
        return isInAd();
    }

    /**
     * True while a pre-ad or a mid-ad is flagged as playing.
     */
    public boolean isInAd(){
        return preAdPlaying || midAdPlaying;
    }

    /**
     * Returns false on every path. It gives up early when playback info or the selector is
     * missing, or when the code is not trackable. Otherwise it counts the failure, finds the
     * failed ad from currentAdIndex, and fills errorInfo with the framework code and connection
     * details.
     */
    public boolean onAdPlayError(MediaPlayer mp, int what, int extra, int frameWorkErrorCode, Object object, VideoPlayInfo videoPlayInfo, VideoStreamSelector streamSelector) {

        if(videoPlayInfo == null || streamSelector == null || !isTrackableErrorCode(what)){
            return false;
        }

        // Replaced only when object is non-null; otherwise the message from an earlier error is
        // reused for URL, cdnIP, via and connList.
        if (object != null) {
            playerErrorMsg = PlayerErrorMsg.creat(String.valueOf(object));
        }
        VideoAdvInfo videoAdvInfo = this.videoAdvInfo;
        // onPreAdStart has already moved the index past the ad that plays, so that ad is the one
        // before it; a 31404 ad got no onPreAdStart, so it is the one at the index, which the error
        // then moves on. An index at or past the end of VAL gives null, so the type and
        // first-failed VID are then left unchanged.
        int adIndex = frameWorkErrorCode == 31404 ? currentAdIndex : Math.max(currentAdIndex - 1, 0);
        AdvInfo advInfo = videoAdvInfo != null && videoAdvInfo.VAL != null && adIndex < videoAdvInfo.VAL.size()
                ? videoAdvInfo.VAL.get(adIndex) : null;
        if (frameWorkErrorCode == 31404) {
            currentAdIndex++;
        }
        // Counted for each trackable error, whether or not the failed ad could be found in VAL.
        adFailCount++;
        if(advInfo != null) {
            errorInfo.adType = isTrueViewAd(advInfo)? "trueview" : "视频";
        }
        // Fallback for errors before any onPreAdStart has set adCount.
        if(adCount == 0 && videoAdvInfo != null && videoAdvInfo.VAL != null){
            adCount = videoAdvInfo.VAL.size();
        }
        errorInfo.adErrorCode = String.valueOf(frameWorkErrorCode);
        errorInfo.isReqAd = requestAdId;
        errorInfo.isOnline = String.valueOf(1);
        recordFirstErrorVid(advInfo);
        // Only here does this method set hasError. Failures in other ad sets update errorInfo but
        // are sent only if onUpsError has also set the flag.
        if (videoAdvInfo!= null && !TextUtils.isEmpty(videoAdvInfo.P) && videoAdvInfo.P.equals("7")) {//前贴广告的过滤
            hasError = true;
            errorInfo.adErrorType = "4";
            errorInfo.adPhase = "前贴";
        }

        // A fresh map per error; sessionId is written again so it survives the reset.
        errorInfo.extInfoData = new HashMap<>();
        String sessionId = streamSelector != null ? streamSelector.getPsid() : "";
        errorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(sessionId) ? SignUtil.cachedValue : sessionId);
        // getPlaybackRequest is safe to call because the guard above has already returned when
        // streamSelector is null.
        errorInfo.extInfoData.put("isCDN", player.getCdnType(streamSelector.getPlaybackRequest()));
        errorInfo.extInfoData.put("URL", playerErrorMsg != null ? playerErrorMsg.URL : "");
        try {
            errorInfo.extInfoData.put("cdnIP", playerErrorMsg != null ? playerErrorMsg.IP : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        errorInfo.extInfoData.put("via", playerErrorMsg != null ? playerErrorMsg.via : "");
        errorInfo.extInfoData.put("connList", playerErrorMsg != null ? playerErrorMsg.connList : "");
        PlayerLog.debugWithTag("NewAdTrack", "----------------onAdPlayError ----->");
        PlayerLog.debugWithTag("NewAdTrack", "onAdPlayError " + "-----> mCurrentADIndex :" + currentAdIndex);
        PlayerLog.debugWithTag("NewAdTrack", "onAdPlayError " + "-----> mAdFailCount :" + adFailCount);
        PlayerLog.debugWithTag("NewAdTrack", "onAdPlayError " + "-----> isOnline :" + errorInfo.isOnline);
        PlayerLog.debugWithTag("NewAdTrack", "onAdPlayError " + "-----> mFirErrorAdvid :" + firstErrorAdVid);
        PlayerLog.debugWithTag("NewAdTrack", "onAdPlayError " + "-----> mExtInfo.adErrorCode :" + errorInfo.adErrorCode);
        PlayerLog.debugWithTag("NewAdTrack", "onAdPlayError " + "-----> extInfoData :" + (errorInfo.extInfoData != null ? errorInfo.extInfoData.toString() : ""));
        PlayerLog.debugWithTag("NewAdTrack", "<-----onAdPlayError ----------------");
        return false;
    }

    /**
     * Clears only the playing flag; currentAdIndex is kept so the next onPreAdStart moves on to
     * the following ad.
     */
    public void onPreAdEnd(int type) {
        preAdPlaying = false;
        PlayerLog.debugWithTag("NewAdTrack", "----------------onPreAdEnd ------------");
    }

    public boolean isMidAdPlaying() {
        return midAdPlaying;
    }

    /**
     * Clears only the mid-ad flag; mid-ad callbacks never move currentAdIndex.
     */
    public void onMidAdEnd(int type){
        PlayerLog.debugWithTag("NewAdTrack", "----------------onMidAdEnd ------------");
        midAdPlaying = false;
    }

    /**
     * Sets the flag that lets 2201, 1002, 1008 and 2004 count as ad failures.
     */
    public void onMidAdStart(int type){
        PlayerLog.debugWithTag("NewAdTrack", "----------------onMidAdStart ------------");
        midAdPlaying = true;
    }
}
