/*
 * Wraps a VideoStreamSelector and parses its VideoInfo once, at construction. Audio languages and
 * marker points are copied out of the DVD section, and the points are split into lists by ctype.
 * The other getters read show metadata, the current bit stream or the playback request from the
 * selector each time they are called. getStreamUrl scans the streams for the current language and
 * returns the URL of the stream whose quality is closest to the one requested.
 */
package com.youku.player2.videoinfo;

import android.text.TextUtils;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.data.PlayerDataUtils;
import com.youku.playerservice.data.QualityLevel;
import com.youku.playerservice.data.StreamTypeInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.upsplayer.module.AudioLang;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Point;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.VideoInfo;

import java.util.ArrayList;

/**
 * 持有videoInfo, 并记录从中解析出的语言和打点信息
 */
@Deprecated
public class VideoInfoHolder {

    private final VideoStreamSelector playerInfo;

    private int currentIndex;

    private ArrayList<AudioLang> audioLangs = new ArrayList<>();

    /**
     * Holds points whose ctype is non-empty but is none of "standard", "contentad" or "cut".
     */
    private ArrayList<Point> points = new ArrayList<>();
    /**
     * Holds both "standard" and "contentad" points.
     */
    private ArrayList<Point> standardPoints = new ArrayList<>();
    private ArrayList<Point> cutPoints = new ArrayList<>();

    private String languageCode = "";

    @Deprecated
    public VideoInfoHolder() {
        playerInfo = new VideoStreamSelector();
    }

    public VideoInfoHolder(VideoStreamSelector playerInfo) {
        this.playerInfo = playerInfo;
        // With no VideoInfo, nothing is parsed, and the audio language and point lists stay empty.
        if (this.playerInfo.getVideoInfo() != null) {
            // 解析数据
            parseVideoInfo(getPlayerInfo().getVideoInfo());
        }
    }

    /**
     * Appends to the lists and never clears them, so each call adds to what earlier calls
     * collected. A null dvd, audiolang or point array is skipped.
     */
    private void collectPoints(Dvd dvd) {
        if (dvd != null) {
            AudioLang[] audioLangs = dvd.audiolang;
            if (audioLangs != null) {
                for (int j = 0; j < audioLangs.length; j++) {
                    this.audioLangs.add(audioLangs[j]);
                }
            }

            Point[] paramsPoints = dvd.point;
            if (paramsPoints != null) {
                for (int i = 0; i < paramsPoints.length; i++) {
                    // Each point is copied into a new Point, so the lists do not hold the source
                    // objects. al is copied only when non-empty; otherwise it keeps Point's
                    // default.
                    Point point = new Point();
                    point.start = paramsPoints[i].start;
                    point.ctype = paramsPoints[i].ctype;
                    point.title = paramsPoints[i].title;
                    point.desc = paramsPoints[i].desc;
                    if (!TextUtils.isEmpty(paramsPoints[i].al)) {
                        point.al = paramsPoints[i].al;
                    }
                    point.cut_vid = paramsPoints[i].cut_vid;

                    // 打点
                    if (!TextUtils.isEmpty(point.ctype)) {
                        // The comparisons are case-sensitive. A point with a null or empty ctype
                        // is copied but added to no list, so it is dropped.
                        if (point.ctype.equals("standard") || point.ctype.equals("contentad")) {
                            standardPoints.add(point);
                        } else if (point.ctype.equals("cut")) {
                            cutPoints.add(point);
                        } else {
                            // 时间点
                            points.add(point);
                        }
                    }
                }
            }
        }
    }

    /**
     * 从videoInfo解析音频语言和打点信息
     */
    private synchronized void parseVideoInfo(VideoInfo videoInfo) {

        // getDvd may return null; collectPoints handles that.
        collectPoints(videoInfo.getDvd());

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The play URL the request came with, rather than one from the video info.
     */
    public String getExternalPlayUrl() {
        return playerInfo.getPlaybackRequest().playUrl;
    }

    public VideoStreamSelector getPlayerInfo() {
        return playerInfo;
    }

    public String getYoukuRegisterNum() {
        String youkuRegisterNum = null;
        if (playerInfo.getVideoInfo() != null && playerInfo.getVideoInfo().getShow() != null) {
            youkuRegisterNum = playerInfo.getVideoInfo().getShow().youku_register_num;
        }
        return youkuRegisterNum;
    }

    /**
     * 按当前语言返回与指定清晰度最接近的流地址
     */
    public String getStreamUrl(int quality) {
        String url = "";
        // Returns the empty string when there is no VideoInfo or the stream array is null or
        // empty.
        if (playerInfo.getVideoInfo() == null || playerInfo.getVideoInfo().getStream() == null || playerInfo.getVideoInfo().getStream().length == 0) {
            return url;
        }
        // A non-matching stream is chosen only if its quality difference is strictly below the
        // best so far, starting from DEFAULT_SCORE.
        int score = VideoStreamSelector.DEFAULT_SCORE;
        String currentLanguageCode = playerInfo.getCurrentLanguage();
        PlayerLog.debugWithTag("YoukuVideoInfo", "quality:" + quality);
        PlayerLog.debugWithTag("YoukuVideoInfo", "getCurrentLanguageCode:" + playerInfo.getCurrentLanguage());

        Stream[] streams = playerInfo.getVideoInfo().getStream();
        for (Stream stream : streams) {
            StreamTypeInfo streamInfo = PlayerDataUtils.parseStreamType(stream.stream_type);
            // Only streams with a parsable stream_type and an audio_lang equal to the current
            // language, ignoring case, are considered. If none qualify, the result is "".
            if (streamInfo != null && stream.audio_lang.equalsIgnoreCase(currentLanguageCode)) {
                // An exact format match ends the search at once and overrides any closer-guess URL
                // found earlier.
                if (streamInfo.format == quality) {
                    url = stream.m3u8_url;
                    break;
                } else {
                    // The distance is the gap in QualityLevel weights. For example, if the weights
                    // were 3 and 5, diff would be 2. Because of the strict < below, a tie keeps
                    // the earlier stream.
                    int diff = Math.abs(QualityLevel.fromType(streamInfo.format).weight - QualityLevel.fromType(quality).weight);
                    if (diff < score) {
                        score = diff;
                        url = stream.m3u8_url;
                    }
                }
            }
        }
        return url;
    }

    public boolean hasDrm() {
        boolean hasDrm = false;
        if (playerInfo.getCurrentBitStream() != null) {
            String drmType = playerInfo.getCurrentBitStream().getDrmType();
            // A null drmType or "none" (case-sensitive) means no DRM; any other value means DRM.
            // With no current bit stream, the result is false.
            hasDrm = drmType == null || drmType.equals("none") ? false : true;
        }
        return hasDrm;
    }

    public String getLicenseNum() {
        String licenseNum = null;
        if (playerInfo.getVideoInfo() != null && playerInfo.getVideoInfo().getShow() != null) {
            licenseNum = playerInfo.getVideoInfo().getShow().license_num;
        }
        return licenseNum;
    }

    public boolean isExclusive() {
        boolean isExclusive = false;
        if (playerInfo.getVideoInfo() != null && playerInfo.getVideoInfo().getShow() != null) {
            isExclusive = playerInfo.getVideoInfo().getShow().exclusive;
        }
        return isExclusive;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
