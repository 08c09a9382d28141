/*
 * Turns player errors and quit codes into error-track records and commits each one through
 * PlayStatisticsCommitter. reportError picks a single code, either from an ErrorState or from a
 * string code. sendErrorTrack then fills a MotuVideoPlayErrInfo with stream, network and CDN
 * fields, and a MotuVideoPlayErrStatisticsInfo with timings. The set methods store the latest
 * player error, loading and loading-end messages. Of these, sendErrorTrack reads only errorMsg,
 * which supplies the CDN IP, URL, via, connList and timings when it is present. markLoadStart and
 * markLoadEnd measure the loading duration that is reported as loading2backtime.
 */
package com.youku.playerservice.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.statistics.forward.PlayStatisticsCommitter;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.QualityTable;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;

import java.util.HashMap;

public class ErrorTracker {

    /**
     * Taken from the player at construction and used only to check network connectivity when a
     * record is sent.
     */
    private Context context;
    private PlayerStatistics player;
    public ErrorTracker(PlayerStatistics player) {
        this.context = player.getContext();
        this.player = player;
    }

    /**
     * Public and replaced on each call to the matching set method; a null errorMsg makes
     * sendErrorTrack fall back to DRM info, the play URL and zero timings.
     */
    public PlayerLoadingMsg loadingMsg;
    public PlayerLoadingEndMsg loadingEndMsg;
    public PlayerErrorMsg errorMsg;

    private double toDouble(String str) {
        return StatisticsUtils.parseDoubleSafe(str);
    }

    // Maps a main/sub error code pair to the code reported in the error track
    public static int mapErrorCode(int mainCode, int subCode) {
        int videoerrorcode;

        // Main codes 101 to 106 become 20101 to 20106.
        if (mainCode == 102
                || mainCode == 101
                ||mainCode == 103
                ||mainCode == 104
                ||mainCode == 105
                ||mainCode==106) {
            videoerrorcode = 20000 + mainCode;
        }
        else if (mainCode == 200) {
            // Negative sub codes are flipped and offset: -6003 becomes 26003 and -5001 becomes
            // 25001. Sub codes 40001 and 40002 pass through unchanged. Any other sub code under
            // main code 200 yields 0, which reportError reads as "no mapping".
            if ((subCode <= -6001 && subCode >= -6004) || subCode == -5001) {
                subCode = -1 * subCode;
                videoerrorcode = 20000 + subCode;
            }
            else if (subCode == 40001
                    ||subCode == 40002) {
                videoerrorcode = subCode;
            }
            else {
                videoerrorcode = 0;
            }
        }
        else {
            // Any other main code is reported as it is; for example, 300 stays 300 and 0 stays 0.
            videoerrorcode = mainCode;
        }
        return videoerrorcode;
    }

    private boolean isLocalError(int code) {
        return (code >= 30010 && code <= 30017) || code == 32910 || (code >= 32912 && code <= 32917)
                || code == 33910 || (code >= 33912 && code <= 33917) || code == 31910
                || (code >= 31912 && code <= 31917);
    }

    private static boolean isStreamError(int code) {
        return (code >= 30020 && code <= 30023) || code == 32920 || code == 32922 || code == 32923
                || code == 33920 || code == 33922 || code == 33923 || code == 31920 || code == 31922
                || code == 31923;
    }

    private boolean isRangeError(int code) {
        return code >= 31000 && code <= 31612;
    }

    private boolean isRtmpError(int code) {
        return code == 15400 || code == 15401;
    }

    /**
     * Decides whether a code counts as a failure, and sendErrorTrack sets isSuccess to the
     * opposite. For example, -997, -998 and 26003 are failures. -995, -991, -993, -994 and 0 match
     * no clause, so they are sent with isSuccess true.
     */
    public boolean isReportableError(int errorcode) {
        return errorcode == 12000
                || errorcode == 12010
                || errorcode == 13000
                || errorcode == 13001
                || isStreamError(errorcode)
                || isRtmpError(errorcode)
                || errorcode == 30000
                || (errorcode >= 10000 && errorcode < 20000)
                || errorcode == 40001
                || errorcode == 40002
                || (errorcode >= 20000 && errorcode < 30000)
                || isLocalError(errorcode)
                || (errorcode >= 31400 && errorcode < 31420)
                || (errorcode >= 33000 && errorcode < 33600)
                || isRangeError(errorcode)
                || errorcode == -997
                || errorcode == -998
                || errorcode == -999;
    }

    /**
     * Every code from 20400 to 20499 shares the description of 20400, and every code from 20500 to
     * 20599 shares that of 20500. So 20404 and 20499 both read the name stored for 20400; other
     * codes are looked up directly.
     */
    public static String getErrorDescription(int val){
        if(val >= 20400 && val < 20500){
            return QualityTable.getAltName(20400);
        } else if(val >= 20500 && val < 20600){
            return QualityTable.getAltName(20500);
        } else {
            return QualityTable.getAltName(val);
        }
    }

    /**
     * videoBuilderInfo must be non-null because its extras are read unconditionally.
     * currentVideoStreamInfo may be null, and then the stream fields fall back to empty strings or
     * defaults. needSend is handed through to the committer.
     */
    public void sendErrorTrack(boolean needSend, int videoerrorcode, VideoPlayInfo videoBuilderInfo, VideoStreamSelector currentVideoStreamInfo) {
        MotuVideoPlayErrInfo motuVideoPlayErrInfo = new MotuVideoPlayErrInfo();
        //basic info
        motuVideoPlayErrInfo.playWay = "net";
        // Without a stream selector, playWay stays "net" and videoFormat is left unset.
        if (currentVideoStreamInfo != null) {
            motuVideoPlayErrInfo.videoFormat = StatisticsUtils.getDefinitionName(currentVideoStreamInfo.getCurrentQuality(), currentVideoStreamInfo.getDolbyStreamType());
            boolean isLocalPlay = currentVideoStreamInfo.isOfflinePlayable();
            if (isLocalPlay) {
                motuVideoPlayErrInfo.playWay = "local";
            } else {
                motuVideoPlayErrInfo.playWay = currentVideoStreamInfo.getNetworkType();
            }
        }

        motuVideoPlayErrInfo.mediaType = MotuMediaType.VOD;
        motuVideoPlayErrInfo.isSuccess = isReportableError(videoerrorcode) ? false : true;
        motuVideoPlayErrInfo.errorMsg = getErrorDescription(videoerrorcode);
        // A code of 0 is sent as an empty errorCode, while the videoErrorCode extra below still
        // carries "0".
        motuVideoPlayErrInfo.errorCode = videoerrorcode == 0 ? "" : String.valueOf(videoerrorcode);
        String cdnip = "";
        try {
            // The error message holds the CDN IP as an integer string. If parsing fails, the stack
            // trace is printed and cdnip stays empty, so the record is still sent.
            cdnip = errorMsg != null ? DeviceUtil.intToIp(Integer.parseInt(errorMsg.IP)) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String drmInfo = currentVideoStreamInfo != null ? currentVideoStreamInfo.getDrmInfo() : "";
        // With no error message, the cdnIP field carries the stream's DRM info instead of an
        // address, and the IP extra below copies whichever was chosen.
        motuVideoPlayErrInfo.cdnIP = errorMsg != null ? cdnip : drmInfo;

        motuVideoPlayErrInfo.extInfoData = new HashMap<>();
        motuVideoPlayErrInfo.extInfoData.put("codeVersion", "1.0");

        motuVideoPlayErrInfo.extInfoData.put("vvId", player.getSessionToken());
        // Each record takes the next value from player.nextSequence().
        motuVideoPlayErrInfo.extInfoData.put("VPMIndex", String.valueOf(player.nextSequence()));
        motuVideoPlayErrInfo.extInfoData.put("videoType", currentVideoStreamInfo != null ? currentVideoStreamInfo.getVideoType() : "");
        motuVideoPlayErrInfo.extInfoData.put("multiCDN", currentVideoStreamInfo != null ? String.valueOf(currentVideoStreamInfo.checkCdnAvailability()) : "");
        motuVideoPlayErrInfo.extInfoData.put("shiftCDN", player.getShiftCdn(videoBuilderInfo));
        motuVideoPlayErrInfo.extInfoData.put("vid", currentVideoStreamInfo != null ? currentVideoStreamInfo.getVideoEncodeId() : "");
        motuVideoPlayErrInfo.extInfoData.put("showId", currentVideoStreamInfo != null ? currentVideoStreamInfo.getSubcategoryId() : "");
        motuVideoPlayErrInfo.extInfoData.put("psid", currentVideoStreamInfo != null ? currentVideoStreamInfo.getPsid() : "");
        // quitType is written into the extras by PlayerTracker before a quit or switch report; any
        // other report reads an empty string.
        motuVideoPlayErrInfo.extInfoData.put("quitType", videoBuilderInfo.getExtras().getString("quitType", ""));
        motuVideoPlayErrInfo.extInfoData.put("userId", player.getUserId());
        // If any lookup in this block throws, the stack trace is printed. The remaining entries of
        // the block are then skipped, but the record is still committed.
        try {
            motuVideoPlayErrInfo.extInfoData.put("isCDN", player.getCdnType(videoBuilderInfo));
            motuVideoPlayErrInfo.extInfoData.put("URL", errorMsg != null ? errorMsg.URL : player.loadTracker.getPlayUrl(currentVideoStreamInfo));
            motuVideoPlayErrInfo.extInfoData.put("IP", motuVideoPlayErrInfo.cdnIP);
            motuVideoPlayErrInfo.extInfoData.put("via", errorMsg != null ? errorMsg.via : "");
            motuVideoPlayErrInfo.extInfoData.put("connList", errorMsg != null ? errorMsg.connList : "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts at "0" and is overwritten with the play mode whenever a stream selector exists.
        motuVideoPlayErrInfo.extInfoData.put("isRtmpe", "0");
        if (currentVideoStreamInfo != null) {
            motuVideoPlayErrInfo.extInfoData.put("isRtmpe", String.valueOf(currentVideoStreamInfo.getPlayMode()));
        }
        motuVideoPlayErrInfo.extInfoData.put("decodingType", StatisticsUtils.getDecodingType(currentVideoStreamInfo));
        try {
            motuVideoPlayErrInfo.extInfoData.put("clientIP", "");
            // Each link of the chain is null-checked so that clientIP stays empty rather than
            // throwing when the UPS data is absent.
            if (currentVideoStreamInfo != null && currentVideoStreamInfo.getVideoInfo() != null && currentVideoStreamInfo.getVideoInfo().getUps() != null && currentVideoStreamInfo.getVideoInfo().getUps().ups_client_netip != null) {
                motuVideoPlayErrInfo.extInfoData.put("clientIP", currentVideoStreamInfo.getVideoInfo().getUps().ups_client_netip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Connectivity is sampled at send time, so brokenLink "1" means no network when the record
        // was built, not necessarily when the error happened.
        if (DeviceUtil.isNetworkConnected(context)) {
            motuVideoPlayErrInfo.extInfoData.put("brokenLink", "0");
        } else {
            motuVideoPlayErrInfo.extInfoData.put("brokenLink", "1");
        }
        motuVideoPlayErrInfo.extInfoData.put("vvSource", videoBuilderInfo.getExtras().getString("vvSource"));
        motuVideoPlayErrInfo.extInfoData.put("videoCode", videoBuilderInfo.getExtras().getString("videoCodec"));

        motuVideoPlayErrInfo.extInfoData.put("videoErrorCode", String.valueOf(videoerrorcode));
        motuVideoPlayErrInfo.extInfoData.put("sourceIdentity", videoBuilderInfo.replayOrBooked ? "回看或预约" : "");

        //MotuMediaStatistics
        MotuVideoPlayErrStatisticsInfo mediaStatistics = new MotuVideoPlayErrStatisticsInfo();
        mediaStatistics.extStatisticsData = new HashMap<>();

        // loadingDuration is positive only after markLoadEnd has followed a markLoadStart, so a
        // start at 1000 ms and an end at 1450 ms sends 450.0. Otherwise -1 is sent.
        mediaStatistics.extStatisticsData.put("loading2backtime", loadingDuration > 0 ? toDouble("" + loadingDuration) : -1);
        // Both timings are parsed with parseDoubleSafe and default to 0 when there is no error
        // message.
        mediaStatistics.extStatisticsData.put("KTime", errorMsg != null ? toDouble(errorMsg.KTime) : 0);
        mediaStatistics.extStatisticsData.put("CDNTime", errorMsg != null ? toDouble(errorMsg.CDNTime) : 0);
        mediaStatistics.extStatisticsData.put("speedX", player.deviceScore);

        // The record is committed first and then logged under "NewErrorTrack" from the same two
        // maps.
        PlayStatisticsCommitter.commitPlayErrInfoStatistics(motuVideoPlayErrInfo, mediaStatistics, needSend);
        StatisticsUtils.logStatisticsSection("NewErrorTrack", "error",
                motuVideoPlayErrInfo.toMap(), mediaStatistics.toMap());
    }

    //停留时间
    private long loadStartTime = 0;
    /**
     * Keeps its last value until the next successful markLoadEnd; resetLoadStart does not clear
     * it.
     */
    private long loadingDuration = 0;

    public void markLoadStart() {
        // nanoTime divided by one million gives monotonic milliseconds, which suits measuring a
        // duration but not a wall-clock time.
        loadStartTime = System.nanoTime() / 1000000;
    }

    public void markLoadEnd() {
        // A start time of 0, meaning never started or reset, leaves the previous duration
        // untouched.
        if(loadStartTime>0){
            loadingDuration = System.nanoTime() / 1000000 - loadStartTime;
        }
    }

    /**
     * Clears only the start time, so a following markLoadEnd does nothing until markLoadStart is
     * called again.
     */
    public void resetLoadStart(){
        loadStartTime = 0;
    }

    public void setErrorMsg(Object msg) {
        // String.valueOf turns a null message into the text "null" before it is parsed.
        String detail = String.valueOf(msg);
        this.errorMsg = PlayerErrorMsg.creat(detail);
    }

    public void setLoadingEndMsg(Object msg) {
        String detail = String.valueOf(msg);
        this.loadingEndMsg = PlayerLoadingEndMsg.creat(detail);
    }

    public void setLoadingMsg(Object msg) {
        String detail = String.valueOf(msg);
        this.loadingMsg = PlayerLoadingMsg.creat(detail);
    }

    protected void dispatchError(boolean needSend, int videoerrorcode, VideoPlayInfo videoBuilderInfo, VideoStreamSelector currentVideoStreamInfo) {
        sendErrorTrack(needSend, videoerrorcode, videoBuilderInfo, currentVideoStreamInfo);
    }

    /**
     * An empty code returns without any report, even when an ErrorState is given. Otherwise the
     * checks run in order: an ErrorState code of 29200 wins, then a non-zero mapped main/sub code,
     * then an ErrorState code of at least 10000. Only after these does the string code itself
     * apply. needSend comes from the player's hasSwitchedVideo flag.
     */
    public void reportError(Context context, String code, VideoPlayInfo videoBuilderInfo, VideoStreamSelector currentVideoStreamInfo, ErrorState errorState) {
        if (TextUtils.isEmpty(code)) return;
        boolean needSend = player.hasSwitchedVideo;
        if (errorState != null && errorState.code == 29200) {
            dispatchError(needSend, 29200, videoBuilderInfo, currentVideoStreamInfo);
        } else if (errorState != null && errorState != null && errorState.info != null && mapErrorCode(errorState.info.getMainCode(), errorState.info.getSubCode()) != 0) {
            dispatchError(needSend, mapErrorCode(errorState.info.getMainCode(), errorState.info.getSubCode()), videoBuilderInfo, currentVideoStreamInfo);
        } else if (errorState != null && errorState.code >= 10000) {
            dispatchError(needSend, errorState.code, videoBuilderInfo, currentVideoStreamInfo);
        } else if (!TextUtils.isEmpty(code) && (code.equals("-997") || code.equals("-998") || code.equals("-995"))) {
            dispatchError(needSend, Integer.valueOf(code), videoBuilderInfo, currentVideoStreamInfo);
        } else {
            dispatchError(needSend, Integer.valueOf(code), videoBuilderInfo, currentVideoStreamInfo);
        }
    }

}
