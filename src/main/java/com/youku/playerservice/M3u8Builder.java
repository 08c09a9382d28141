/*
 * Builds the URL or playlist text handed to the player from a VideoStreamSelector. resolveUrl
 * chooses by source type: type 2 returns the local URL as is, type 1 builds a playlist from the
 * current bit stream's segments, type 3 builds one from the selector's own segment list, and any
 * other type yields null. buildM3u8 writes a header, then any pre-roll ads through appendAds, then
 * one entry per segment, and closes with an end-list tag.
 */
package com.youku.playerservice;

import android.text.TextUtils;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.ad.AdvInfo;
import com.youku.playerservice.ad.VideoAdvInfo;
import com.youku.playerservice.ad.VideoAdvInfoParser;
import com.youku.playerservice.data.StreamSegment;
import com.youku.playerservice.data.VideoStreamSelector;

import java.util.List;

public class M3u8Builder implements StreamUrlResolver {

    public M3u8Builder() {
    }

    @Override
    public String resolveUrl(VideoStreamSelector videoInfo) {
        String m3u8path = null;
        switch (videoInfo.getSourceType()) {
        case 2:
            m3u8path = videoInfo.getLocalUrl();
            break;
        case 1:
            // Type 1 puts the bit stream's target duration in the header; type 3 passes the total
            // duration instead.
            m3u8path = buildM3u8(videoInfo, videoInfo.getCurrentBitStream().getSegments(), videoInfo.getCurrentBitStream().getTargetDuration());
            break;
        case 3:
            m3u8path = buildM3u8(videoInfo, videoInfo.getSegments(), videoInfo.getTotalDuration());
            break;
        default:
            break;
        }
        return m3u8path;
    }

    /**
     * Null segments give a playlist with only the header, ads and end tag. Every segment entry is
     * followed by its URL and, when present, its backup URLs after a semicolon.
     */
    public static String buildM3u8(VideoStreamSelector videoInfo, List<StreamSegment> segments, long targetDuration) {
        StringBuffer sb = new StringBuffer();
        // The discontinuity tag comes before the ads, and each ad ends with its own, so the video
        // segments start after a break.
        sb.append("#PLSEXTM3U\n").append("#EXT-X-TARGETDURATION:").append(targetDuration).append("\n#EXT-X-VERSION:2\n").append("#EXT-X-DISCONTINUITY\n");
        appendAds(sb, videoInfo);
        for (int i = 0; segments != null && i < segments.size(); i++) {
            StreamSegment seg = segments.get(i);
            sb.append("#EXTINF:").append(seg.getDuration());
            String url = "";
            // In RTMP mode a demand-type and file-size query is appended to the RTMP URL; for
            // example, a file size of 1024 adds &fileSize=1024.
            if (videoInfo.isRtmpMode()) {
                url = seg.getRtmpUrl() + "&yk_demand_type=rtmpe&fileSize=" + seg.getFileSize();
            } else {
                url = seg.getUrl();
            }
            // Only the first entry carries a start offset and the current quality.
            if (i == 0) {
                // A start position above 1000 wins over skipping the head. For example, position
                // 30000 writes START_TIME 30000, while position 0 with autoplay and a head of 90
                // writes START_TIME 90.
                if (videoInfo.getStartPosition() > 1000) {
                    sb.append(" START_TIME ").append(videoInfo.getStartPosition());
                } else if (videoInfo.isAutoPlay() && videoInfo.isHasHead() && videoInfo.getHeadSeconds() > 0) {// 有片头时跳过片头
                    sb.append(" START_TIME ").append(videoInfo.getHeadSeconds());
                }
                sb.append(" HD ").append(videoInfo.getCurrentQuality());
            }
            sb.append("\n").append(url);
            // buildBackupUrls joins the segment's backup list into one string; an empty result
            // adds nothing.
            String backupUrlStr = videoInfo.buildBackupUrls(seg.getBackupUrls());
            if (!TextUtils.isEmpty(backupUrlStr)) {
                sb.append(";").append(backupUrlStr);
            }
            sb.append("\n");
        }
        sb.append("#EXT-X-ENDLIST\n");
        PlayerLog.debug("DefaultDataSourceProcessor", "构建m3u8列表stream type:" + videoInfo.getCurrentQuality() + " vid:" + videoInfo.getVideoEncodeId());
        PlayerLog.debug("DefaultDataSourceProcessor", sb.toString());
        return sb.toString();
    }

    /**
     * The pre-roll ads of the play info (VAL entries with a video RS and a length AL in seconds),
     * ahead of the video, each marked AD; none when the request skips ads or plays offline.
     */
    private static void appendAds(StringBuffer sb, VideoStreamSelector videoInfo) {
        // Missing play info or a missing playback request also means no ads, and it keeps the
        // calls below from running on null.
        if (videoInfo.getVideoInfo() == null || videoInfo.getPlaybackRequest() == null
                || videoInfo.getPlaybackRequest().skipAd || videoInfo.getSourceType() == 2) {
            return;
        }
        VideoAdvInfo advInfo = VideoAdvInfoParser.parseVideoAdvInfo(videoInfo.getVideoInfo().getAd());
        if (advInfo == null || advInfo.VAL == null) {
            return;
        }
        for (AdvInfo ad : advInfo.VAL) {
            // Ads with no URL or with a length of zero or less are dropped.
            if (!TextUtils.isEmpty(ad.RS) && ad.AL > 0) {
                sb.append("#EXTINF:").append(ad.AL).append(" AD\n").append(ad.RS).append("\n#EXT-X-DISCONTINUITY\n");
            }
        }
    }
}
