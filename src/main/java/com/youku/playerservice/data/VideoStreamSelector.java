/*
 * Turns a playback request, or a VideoInfo answer from the server, into the state a player needs:
 * where to play from, which bit stream to use, DRM keys, subtitles, pay and trial data, head and
 * tail lengths. The constructors set sourceType (1 network, 2 local URL, 3 external segments) and
 * start values. applyVideoInfo copies the answer's sections into fields, builds bitStreams with
 * parseStreams while filling drmKeyMap, and then picks currentBitStream with selectBitStream.
 * Later getters such as getDrmKeyOrUrl, getStreamProtocol, getVrMode and checkCdnAvailability read
 * that current stream. Only applyVideoInfo is synchronized; the other accessors do no locking.
 */
package com.youku.playerservice.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.core.log.TagLog;
import com.youku.nativeplayer.NativePlayerConfig;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.request.UpsUrl;
import com.youku.playerservice.util.CollectionUtil;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.EncryptionKeys;
import com.youku.playerservice.util.PlayerLog;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.upsplayer.module.AfterVideoInfo;
import com.youku.upsplayer.module.Controller;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Fee;
import com.youku.upsplayer.module.KeywordTable;
import com.youku.upsplayer.module.Pay;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.Trial;
import com.youku.upsplayer.module.User;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析 UPS 返回的视频信息，并按清晰度和语言选择码流
 */
public class VideoStreamSelector {

    private static final String LOG_TAG = LogTag.TAG_PLAYER;
    /**
     * Starts at 1 and is only read and written through getLoadingState and setLoadingState.
     */
    private int loadingState = 1;


    /**
     * Starting distance in selectBitStream when no exact quality match is found. It is public,
     * static and not final, so changing it changes the cut-off for every instance. With the
     * weights declared below, no two differ by more than 31, so the first eligible stream always
     * passes.
     */
    public static int DEFAULT_SCORE = 100;
    /**
     * Kept only for getRequest and setRequest; the request constructor copies it from the playback
     * request.
     */
    private UpsUrl request;
    private VideoPlayInfo playbackRequest;//原始请求播放数据

    public int bitrate = 0;
    private String backupUrl;
    public int retryCount = 0;

    /**
     * Levels that selectBitStream reads through QualityLevel.fromType and their weight field. The
     * second numbers double from 1 to 32, so the weight difference grows the further apart two
     * levels are.
     */
    static QualityLevel QUALITY_SD = new QualityLevel(
            5, 1);
    static QualityLevel QUALITY_HD = new QualityLevel(
            2, 2);
    static QualityLevel QUALITY_FHD = new QualityLevel(
            1, 4);
    static QualityLevel QUALITY_2K = new QualityLevel(
            0, 8);
    static QualityLevel QUALITY_4K = new QualityLevel(
            4, 16);
    static QualityLevel QUALITY_DOLBY = new QualityLevel(
            99, 32);

    /**
     * startPosition and bufferSeconds are given the same start value in every constructor that
     * takes one.
     */
    private int startPosition = 0;
    private int tailDuration;
    private int headSeconds;
    protected String playUrl;
    /**
     * Null until applyVideoInfo runs, so getters that read it check for null first.
     */
    protected VideoInfo videoInfo;
    protected String localUrl;
    private String videoEncodeId;
    private String videoId;
    private String encodeId;
    private String videoTitle;
    private String showTitle;
    private String subcategoryId;
    private int durationMs;
    private String categoryLetterId;
    private boolean rtmpMode = false;
    private boolean phoneStream;
    private String drmKey;
    protected boolean drmSupported;
    private boolean subtitleEnabled = false;
    private boolean hdForced;
    /**
     * Starts at -1. selectBitStream treats -1 as "not chosen" and works the quality out from the
     * controller and the device. Both the preloaded-answer constructor and the no-argument
     * constructor leave it at -1.
     */
    private int requestedQuality = -1;
    private String preferredAudioLang = "";
    private boolean offlineMode;
    private boolean hasHead;
    private boolean hasTail;
    private boolean panorama;

    private boolean drmEnabled;

    private List<String> showKinds;
    private boolean autoPlay = false;
    private String subtitleUrl;
    private String secondSubtitleUrl;
    private String bigThumbUrl;
    private boolean verticalVideo;
    private String thumbUrl;
    /**
     * Follows the chosen stream's quality type. setCurrentBitStream and applyVideoInfo update it;
     * isCurrentQualityDefault compares it with defaultQuality.
     */
    private int currentQuality = -1;
    public int defaultQuality = -1;
    /**
     * Filled only for sourceType 3, by the request constructor in offline mode or by the
     * deprecated segments constructor. applyVideoInfo never writes it; it fills bitStreams
     * instead.
     */
    protected List<StreamSegment> segments;
    private PayInfo payInfo;
    /**
     * parseStreams adds to this list and does not clear it first. The order of entries matters to
     * selectBitStream's tie rules.
     */
    private List<StreamInfo> bitStreams = new ArrayList<StreamInfo>();
    protected long totalDuration;
    private StreamInfo currentBitStream;
    private boolean seekable = false;
    private boolean cdnReady = false;
    private int streamMode;
    private boolean exclusive;
    private String copyright;
    private boolean fromCache = false;
    private String drmInfo = "";
    protected int showStage;
    private int stage = 0;
    private int playMode = 0;
    /**
     * Keys are the quality number as a string followed by the stream's audio language when there
     * is one. For example, quality 1 with "en" gives "1en", and quality 1 with no language gives
     * "1". applyStreamDrm writes this map and getDrmKeyOrUrl reads it.
     */
    private Map<String, String> drmKeyMap = new HashMap<String, String>();
    /**
     * Same keys as drmKeyMap, written only for streams whose drm_type is "chinaDRM".
     */
    private Map<String, Integer> skipCountMap = new HashMap<String, Integer>();
    /**
     * Returned by getDrmKeyOrUrl in place of a map lookup when playing a local URL, or when
     * playing offline at the default quality.
     */
    private String externalDrmKey = null;
    private String networkType;
    private String cdnHost;
    private String ownerId;
    private Bundle extras = new Bundle();
    /**
     * 本视频支持的语言列表
     */
    private List<String> supportedLanguages = new ArrayList<String>() {
        {
            // The double-brace initializer builds an anonymous ArrayList subclass holding this
            // single entry. hasSupportedLanguage compares against it.
            add("zh-Hans");
        }
    };
    /**
     * 同步模块相关的信息
     */
    public KeywordTable syncInfo = new KeywordTable();
    private boolean needsDrmKey;
    private String sourceTag;
    /**
     * 1 联网播放，2 播放本地地址，3 播放外部分片
     */
    private int sourceType = 0;
    /**
     * -1 未检测；1 有可用的备份地址；0 没有
     */
    private int cdnCheckResult = -1;
    @Deprecated
    private int bufferSeconds = 0;

    private boolean seekLimit = false;

    public boolean preloaded = false;

    private String sourceName;
    /**
     * Default used by the constructors that take no request. The request constructor replaces it
     * with the request's own retryLimit.
     */
    private int retryLimit = 7;

    /**
     * Network playback with nothing loaded yet. The Video constructor chains here so that
     * sourceType is 1 before its fields are copied.
     */
    public VideoStreamSelector() {
        sourceType = 1;
    }

    /**
     * Both requestedQuality and currentQuality start at the request's default quality. The branch
     * below settles sourceType. Offline with a local URL takes precedence over offline with
     * streams. Only the streams case sets offlineMode, segments and totalDuration, and it replaces
     * the start position set above with the local one.
     */
    public VideoStreamSelector(VideoPlayInfo playbackRequest) {
        this.playbackRequest = playbackRequest;
        this.videoEncodeId = playbackRequest.vid;
        this.requestedQuality = playbackRequest.getDefaultQuality();
        this.currentQuality = playbackRequest.getDefaultQuality();
        this.bufferSeconds = playbackRequest.getStartPosition();
        this.startPosition = playbackRequest.getStartPosition();
        this.retryLimit = playbackRequest.retryLimit;
        this.setStage(playbackRequest.getStage());
        this.setSourceTag(playbackRequest.getSourceTag());
        this.setEncodeId(playbackRequest.getShowId());
        this.setAutoPlay(playbackRequest.isAutoPlay());
        this.setOwnerId(playbackRequest.getOwnerId());
        this.setLiveStream(playbackRequest.isLiveStream());
        this.setPreferredAudioLang(playbackRequest.getLanguageCode());
        this.setRequest(playbackRequest.getUpsUrl());
        // These checks run after the setters, so the offline streams branch can overwrite the
        // earlier start values.
        if (playbackRequest.isOffline() && (null != playbackRequest.getLocalUrl())) {
            sourceType = 2;
            localUrl = playbackRequest.getLocalUrl();
        } else if (playbackRequest.isOffline() && (null != playbackRequest.getStreams())) {
            sourceType = 3;
            offlineMode = true;
            segments = playbackRequest.getStreams();
            totalDuration = playbackRequest.getTotalDuration();
            bufferSeconds = playbackRequest.getLocalStartPosition();
            startPosition = playbackRequest.getLocalStartPosition();
        } else {
            sourceType = 1;
        }
    }

    /**
     * A preloaded answer of the video node alone: its title, id and length, no streams.
     */
    public VideoStreamSelector(Video video) {
        // Fills only the title, id and duration. videoInfo stays null, so bitStreams stays empty
        // and selectBitStream returns null.
        this();
        this.videoTitle = video.title;
        this.videoEncodeId = video.encodeid;
        this.durationMs = (int) (video.seconds * 1000);
    }

    /**
     * A preloaded UPS answer, applied as a fetched one is.
     */
    public VideoStreamSelector(VideoInfo videoInfo, long startTime, int sourceType) {
        // sourceType and the start values are set before applyVideoInfo runs.
        // NativePlayerConfig.context is the Context used for the device checks in
        // resolveStreamQuality. Because requestedQuality is still -1, the stream choice comes from
        // the controller and the device.
        this.sourceType = sourceType;
        this.startPosition = (int) startTime;
        this.bufferSeconds = (int) startTime;
        applyVideoInfo(NativePlayerConfig.context, videoInfo);
    }

    /**
     * 连接外部流（网络或本地）
     *
     * @deprecated
     */
    @Deprecated
    public VideoStreamSelector(List<StreamSegment> segments,
            long totalDuration, int startPosition) {
        // No videoInfo is applied here. Playback uses the given segments, and bitStreams stays
        // empty.
        this.segments = segments;
        this.totalDuration = totalDuration;
        this.sourceType = 3;
        this.bufferSeconds = startPosition;
        this.startPosition = startPosition;
    }

    /**
     * 播放本地文件
     *
     * @param localUrl
     */
    @Deprecated
    public VideoStreamSelector(String localUrl) {
        // sourceType 2. getDrmKeyOrUrl returns externalDrmKey whenever localUrl is set, and
        // isCached reports true.
        this.localUrl = localUrl;
        this.sourceType = 2;
    }

    /**
     * Fixed values for quality 0, 1 and 4; any other quality, including 2 and 5, gives 432. The
     * only caller is resolveStreamQuality, which compares the result with the device's maximum
     * bitrate.
     */
    private static int bitrateForQuality(int quality) {
        switch (quality) {
        case 0:
            return 648;

        case 1:
            return 486;

        case 4:
            return 972;

        default:
            return 432;

        }

    }

    /**
     * 按 controller 的 stream_mode 得到清晰度，再按设备能力降级
     */
    private int resolveStreamQuality(Context context) {
        // Quality 2 is used when there is no controller or when stream_mode is not 1 to 5. Mode 1
        // gives 2, mode 2 gives 1, mode 3 gives 0, mode 4 gives 4 (or 0 without HD3 support), and
        // mode 5 gives 5.
        int quality = 2;
        if (videoInfo != null && videoInfo.getController() != null) {
            switch (videoInfo.getController().stream_mode) {
            case 1:
                quality = 2;
                break;

            case 2:
                quality = 1;
                break;

            case 3:
                quality = 0;
                break;

            case 4:
                if (MediaPlayerProxy.isHD3Supported()) {
                    quality = 4;
                } else {
                    quality = 0;
                }
                break;

            case 5:
                quality = 5;
                break;
            default:
                break;
            }
        }
        // The downgrades run in sequence, so one call can move from 0 to 1 and then to 2. For
        // example, with a device maximum of 450: 648 > 450 turns 0 into 1, then 486 > 450 turns 1
        // into 2. Qualities 4 and 5 are returned unchanged.
        if (quality == 0
                && !MediaPlayerProxy.isHD2Supported()) {
            quality = 1;
        }
        int deviceBitrate = DeviceUtil.getMaxBitrate(context);
        if (quality == 0
                && bitrateForQuality(quality) > deviceBitrate) {
            quality = 1;
        }

        if (quality == 1
                && bitrateForQuality(quality) > deviceBitrate) {
            quality = 2;
        }

        return quality;
    }

    /**
     * Returns 0 for null, empty or non-numeric text. For example, "12" gives 12 and "12a" gives 0.
     * The parse error is printed and not thrown.
     */
    private int parseIntSafe(String intStr) {
        int intValue = 0;
        if (!TextUtils.isEmpty(intStr)) {
            try {
                intValue = Integer.parseInt(intStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intValue;
    }

    /**
     * 预设的音轨语言可用时返回它，否则返回当前视频 id 对应的语言
     *
     * @param info
     * @return
     */
    private String findAudioLang(VideoInfo info) {
        // Prefers preferredAudioLang when dvd.audiolang lists it. Otherwise it uses the langcode
        // of the entry whose vid equals videoEncodeId, which applyVideo has already set. It
        // returns null when neither matches, and selectBitStream treats null as any language.
        // hasAudioLang reads this.videoInfo, so that field must be set before this call.
        String audioLang = null;
        if (hasAudioLang(preferredAudioLang)) {
            audioLang = preferredAudioLang;
        } else {
            if (info.getDvd() != null && info.getDvd().audiolang != null) {
                for (int i = 0; i < info.getDvd().audiolang.length; i++) {
                    if (info.getDvd().audiolang[i].vid.equals(videoEncodeId)) {
                        audioLang = info.getDvd().audiolang[i].langcode;
                        break;
                    }
                }
            }
        }
        return audioLang;
    }

    @Deprecated
    private void applyController(Controller controller) {
        // phoneStream only ever becomes true here; a later answer without the flag does not reset
        // it. resolveStreamQuality reads stream_mode from the controller directly, not from
        // streamMode.
        if (controller != null) {
            if ("1".equals(controller.is_phone_stream)) {
                phoneStream = true;
            }
            streamMode = controller.stream_mode;
        }
    }

    /**
     * Head and tail are parsed with Integer.valueOf, unlike parseIntSafe, so non-numeric text
     * throws NumberFormatException out of applyVideoInfo. Empty or null values leave the flags and
     * lengths untouched.
     */
    private void applyDvd(Dvd dvd) {
        if (dvd != null) {
            if (!TextUtils.isEmpty(dvd.head)) {
                hasHead = true;
                headSeconds = Integer.valueOf(dvd.head);
            }
            if (!TextUtils.isEmpty(dvd.tail)) {
                hasTail = true;
                tailDuration = Integer.valueOf(dvd.tail);
            }
        }
    }

    private void setSecondSubtitleUrl(String url) {
        this.secondSubtitleUrl = url;
    }


    private void setSubtitleUrl(String url) {
        this.subtitleUrl = url;
    }

    /**
     * The first flag that holds wins: rtmp gives 1, DRM gives 2, forced HD gives 3. If none holds,
     * it returns the stored playMode, which starts at 0 and is assigned only here.
     */
    public int getPlayMode() {
        if (isRtmpMode()) {
            playMode = 1;
        } else if (isDrmEnabled()) {
            playMode = 2;
        } else if (isHdForced()) {
            playMode = 3;
        }
        return playMode;
    }


    public String getPreferredAudioLang() {
        return preferredAudioLang;
    }

    /**
     * @param preferredAudioLang
     */
    public VideoStreamSelector setPreferredAudioLang(String preferredAudioLang) {
        this.preferredAudioLang = preferredAudioLang;
        return this;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public String getCurrentLanguage() {
        // Null when no stream has been chosen. A chosen stream may also carry a null audio
        // language.
        return getCurrentBitStream() != null ? getCurrentBitStream().getAudioLang() : null;
    }

    /**
     * 获取总共的播放时长
     *
     * @return
     */
    public long getTotalDuration() {
        return totalDuration;
    }

    /**
     * 获取当前的播放流
     *
     * @return
     */
    public StreamInfo getCurrentBitStream() {
        return currentBitStream;
    }

    /**
     * A null argument is ignored, so the current stream cannot be cleared this way. currentQuality
     * is kept in step with the stream that is set.
     */
    public void setCurrentBitStream(StreamInfo currentBitStream) {
        if (currentBitStream != null) {
            this.currentBitStream = currentBitStream;
            TagLog.debugWithTag(LOG_TAG, "currentBitStream: isH265=" + this.currentBitStream.isH265());
            currentQuality = this.currentBitStream.getQualityType();
        }
    }

    /**
     * 选择合适的码流：清晰度完全一致优先，否则取清晰度权重差最小的
     *
     * @param qualityType - 清晰度
     * @param language    - 语言
     * @return 选中的码流，找不到时为 null
     */
    public StreamInfo selectBitStream(Context context, int qualityType, String language) {
        StreamInfo retBitStream = null;
        // With an empty or null list it logs and returns null without resolving any quality.
        if (bitStreams == null || bitStreams.size() == 0) {
            // error
            TagLog.errorWithTag(LOG_TAG, "getBitStreamByQuality null, qualityType:" + qualityType + " langCode:" + language);
            PlayerLog.log("BitStreamList is null：" + videoEncodeId);
            return retBitStream;
        } else {
            // -1 (not chosen) and 3 are both replaced by the controller- and device-based quality
            // from resolveStreamQuality before any comparison.
            if (qualityType == -1 || qualityType == 3) {
                qualityType = resolveStreamQuality(context);
            }
            int selectRank = DEFAULT_SCORE;//初始分数
            int length = bitStreams.size();
            // A single pass over the list. The result depends on list order because of the tie
            // rules below.
            for (int i = 0; i < length; i++) {
                StreamInfo stream = bitStreams.get(i);
                // A request for type 9 returns the first stream of type 9 regardless of language.
                // For any other request, type 9 streams are skipped.
                if (qualityType == 9 && stream.getQualityType() == qualityType) {//不比较语言
                    retBitStream = stream;
                    break;
                }
                // When a language is given, only streams with exactly that audio language are
                // considered. If none match, the result is null even when other streams exist.
                if (language == null || language.equals(stream.getAudioLang())) {//语言一致或未指定语言
                    if (!(stream.getQualityType() == 9)) {
                        // After an exact match, selectRank is 0, so a non-exact stream can replace
                        // it only at a weight distance of 0.
                        if (stream.getQualityType() == qualityType) {//清晰度一致
                            // If the chosen stream already has this quality, the new stream
                            // replaces it only when its protocol type is higher. So among streams
                            // of equal quality the highest protocol type wins, and with equal
                            // protocol types the earlier stream wins.
                            if (retBitStream != null && retBitStream.getQualityType() == stream.getQualityType()
                                    && stream.getProtocolType() <= retBitStream.getProtocolType()) {
                                // 同清晰度时保留先选中的码流
                            } else {
                                retBitStream = stream;
                            }
                            selectRank = 0;
                        } else {
                            // Distance is the absolute difference of the two levels' weights. If
                            // fromType returns the levels declared above, asking for type 2
                            // (weight 2) scores a type 1 stream (weight 4) at 2 and a type 5
                            // stream (weight 1) at 1, so the type 5 stream is chosen.
                            int rank = Math.abs(QualityLevel.fromType(stream.getQualityType()).weight
                                    - QualityLevel.fromType(qualityType).weight);
                            // The comparison uses <=, so a later stream of a different quality at
                            // the same distance replaces the earlier choice.
                            if (rank <= selectRank) {
                                if (retBitStream != null && retBitStream.getQualityType() == stream.getQualityType()
                                        && stream.getProtocolType() <= retBitStream.getProtocolType()) {
                                    // 同清晰度时保留先选中的码流
                                    selectRank = rank;
                                } else {
                                    selectRank = rank;
                                    retBitStream = stream;
                                }
                            }
                        }
                    }
                }
            }
            // Null here means either no stream had the language, or only type 9 streams were
            // present.
            if (retBitStream == null) {
                TagLog.errorWithTag(LOG_TAG, "can not find bitStream!");
                PlayerLog.log("can not find bitStream vid:" + videoEncodeId
                        + " qualityType:" + qualityType + " langCode:" + language);
            }
            TagLog.debugWithTag(LOG_TAG, "retBitStream: isH265=" + ((retBitStream != null)?retBitStream.isH265():false));
            return retBitStream;
        }
    }

    public VideoStreamSelector setPlaybackRequest(VideoPlayInfo playbackRequest) {
        this.playbackRequest = playbackRequest;
        return this;
    }

    public VideoStreamSelector setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    public UpsUrl getRequest() {
        return request;
    }

    public void setRequest(UpsUrl request) {
        this.request = request;
    }

    public VideoPlayInfo getPlaybackRequest() {
        return playbackRequest;
    }

    public AfterVideoInfo getAfterVideoInfo() {
        if (videoInfo != null) {
            return videoInfo.getAfterVideoStream();
        }
        return null;
    }

    public Trial getTrial() {
        if (videoInfo != null) {
            return videoInfo.getTrial();
        }
        return null;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public String getLocalUrl() {
        return localUrl;
    }


    public String buildBackupUrls(String[] urls) {
        // Skips empty entries and numbers only the kept ones, starting at 1. For example, {"a",
        // "", "b"} gives "a&backup=1;b&backup=2". A null or empty array gives "".
        StringBuffer urlsBuffer = new StringBuffer();
        if (urls != null && urls.length > 0) {
            int count = 1;
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i];
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (urlsBuffer.length() > 0) {
                    urlsBuffer.append(";");
                }
                urlsBuffer.append(url).append("&backup=" + count);
                count++;
            }
        }

        return urlsBuffer.toString();
    }

    public List<StreamInfo> getBitStreams() {
        return bitStreams;
    }

    public void clearAfterVideo() {
        // Only the held answer's after-video entry is cleared; hasAfterVideo then reports false.
        if (videoInfo != null && videoInfo.getAfterVideoStream() != null) {
            videoInfo.setAfterVideoStream(null);
        }
    }

    public void setCurrentQuality(int currentQuality) {
        this.currentQuality = currentQuality;
    }

    public synchronized void applyVideoInfo(Context context, VideoInfo videoInfo) {
        // videoInfo must be non-null because its sections are read without a check. It is stored
        // first because hasAudioLang and parseStreams read the field and not the argument.
        this.videoInfo = videoInfo;
        applyController(videoInfo.getController());
        // applyVideo and applySubtitles must run before parseStreams. The rtmp flag and a subtitle
        // URL both make parseStreams drop H.265 streams. applyVideo also sets videoEncodeId, which
        // findAudioLang matches on.
        applyVideo(videoInfo.getVideo());
        applySubtitles(videoInfo);
        parseStreams();
        applyDvd(videoInfo.getDvd());
        // Pay data is rebuilt from scratch on every call.
        applyPayInfo(videoInfo.getPay(), videoInfo.getFee(), videoInfo.getShow(), videoInfo.getUser(), videoInfo.getTrial());
        applyShow(videoInfo.getShow());
        String audioLang = findAudioLang(videoInfo);
        // If no stream matches, currentBitStream becomes null and currentQuality keeps its
        // previous value.
        this.currentBitStream = selectBitStream(context, requestedQuality, audioLang);
        if (currentBitStream != null) {
            this.currentQuality = currentBitStream.getQualityType();
        }
    }

    private void applyShow(Show show) {
        // showKinds is replaced only when the answer lists at least one kind. stage overwrites the
        // value taken from the request.
        if (show != null) {
            if (show.showkind != null && show.showkind.length > 0) {
                showKinds = new ArrayList<String>(Arrays.asList(show.showkind));
            }
            showTitle = show.title;
            thumbUrl = show.show_thumburl;
            bigThumbUrl = show.show_vthumburl_big_jpg;
            showStage = show.stage;
            stage = show.stage;
            exclusive = show.exclusive;
            copyright = show.copyright;
            encodeId = show.encodeid;
        }
    }


    private void applyPayInfo(Pay pay, Fee fee, Show show, User user, Trial trial) {

        // A new PayInfo is always created, even when every argument is null; its fields then keep
        // their defaults.
        payInfo = new PayInfo();
        if (pay != null) {
            payInfo.play = pay.can_play;
            payInfo.oriprice = String.valueOf(pay.price);
            payInfo.duration = String.valueOf(pay.duration);
        }
        if (fee != null && fee.paid_type != null) {
            payInfo.payType = new ArrayList<String>(Arrays.asList(fee.paid_type));
        }
        if (show != null) {
            payInfo.showid = show.encodeid;
            payInfo.showname = show.title;
            payInfo.paid = show.video_pay;
        }
        if (user != null) {
            payInfo.vip = String.valueOf(user.vip);
        }

        //试看片段信息
        if (trial != null && trial.look_ten_type == 2) {
            payInfo.trail = new TrialInfo();
            payInfo.trail.trailType = trial.type;
            payInfo.trail.watchTime = parseIntSafe(trial.time);
            payInfo.trail.numberOfEpisodes = parseIntSafe(trial.episodes);
            payInfo.trail.lookTenTimeDescription = trial.trial_str;
        }
    }

    private void applySubtitles(VideoInfo videoInfo) {
        // With one subtitle, it becomes the main one. With two or more, only the first two are
        // read: if the second is "chs" it becomes the main URL and the first becomes secondary;
        // otherwise the order stays as given. For example, ["en", "chs"] gives main "chs" and
        // second "en".
        if (videoInfo.getSubtitles() != null && videoInfo.getSubtitles().length > 0) {
            if (videoInfo.getSubtitles().length == 1) {
                setSubtitleUrl(videoInfo.getSubtitles()[0].url);
            }
            if (videoInfo.getSubtitles().length > 1) {
                setSubtitleUrl(videoInfo.getSubtitles()[0].url);
                if ("chs".equals(videoInfo.getSubtitles()[1].subtitle_lang)) {
                    setSubtitleUrl(videoInfo.getSubtitles()[1].url);
                    setSecondSubtitleUrl(videoInfo.getSubtitles()[0].url);
                } else {
                    setSecondSubtitleUrl(videoInfo.getSubtitles()[1].url);
                }
            }
        }
    }

    private boolean hasAudioLang(String audioLang) {
        // Empty or null text, or an answer without dvd audio languages, gives false. It reads
        // this.videoInfo, so applyVideoInfo must have set that field first.
        if (TextUtils.isEmpty(audioLang)) {
            return false;
        }
        if (videoInfo.getDvd() == null || videoInfo.getDvd().audiolang == null) {
            return false;
        }

        for (int i = 0; i < videoInfo.getDvd().audiolang.length; i++) {
            if (audioLang.equals(videoInfo.getDvd().audiolang[i].langcode)) {
                return true;
            }
        }

        return false;
    }

    private int normalizeQuality(int quality) {
        // Returns its argument unchanged. The DRM key built from it therefore uses the same number
        // parseStreams passes in.
        return quality;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    private void applyStreamDrm(Stream stream, int quality) {
        // Nothing is recorded when stream_ext is null, whatever drm_type is.
        if (stream.stream_ext != null) {
            if ("copyrightDRM".equals(stream.drm_type)) {//自研drm
                TagLog.debugWithTag(EncryptionKeys.logTag, "是自研drm视频");
                setDrmEnabled(true);
                if (!TextUtils.isEmpty(stream.encryptR_server) && !TextUtils.isEmpty(stream.stream_ext.copyright_key)) {
                    String R1 = EncryptionKeys.getRandomKey();
                    TagLog.debugWithTag(EncryptionKeys.logTag, "R1 generated, encryptR_server and copyright_key received");
                    String drmKey = R1 + "," + stream.encryptR_server + "," + stream.stream_ext.copyright_key;
                    int tempQuality = normalizeQuality(quality);
                    TagLog.debugWithTag(EncryptionKeys.logTag, "tempQuality:" + tempQuality);
                    String key = String.valueOf(tempQuality);
                    if (!TextUtils.isEmpty(stream.audio_lang)) {
                        key += stream.audio_lang;
                    }
                    // A later stream with the same quality and language key overwrites the earlier
                    // value.
                    drmKeyMap.put(key, drmKey);
                }
            } else if ("chinaDRM".equals(stream.drm_type)) {
                TagLog.debugWithTag(EncryptionKeys.logTag, "是商业drm视频");
                // This branch sets the forced-HD flag, not drmEnabled. The stored value is
                // prefixed so it can be told apart from the comma-joined form above.
                setHdForced(true);
                String drmKey = stream.stream_ext.chinaDrmExtInf;
                int tempQuality = normalizeQuality(quality);
                TagLog.debugWithTag(EncryptionKeys.logTag, "tempQuality:" + tempQuality);
                String key = String.valueOf(tempQuality);
                if (!TextUtils.isEmpty(stream.audio_lang)) {
                    key += stream.audio_lang;
                }
                drmKeyMap.put(key, "drm_key_irdeto:" + drmKey);
                skipCountMap.put(key, stream.stream_ext.skipCnt);
            }
        }
    }

    private void applyVideo(Video video) {
        if (video != null) {
            videoTitle = video.title;
            // The numeric id is stored as text, while videoEncodeId holds the encoded id used by
            // findAudioLang.
            videoId = String.valueOf(video.id);
            videoEncodeId = video.encodeid;
            categoryLetterId = video.category_letter_id;
            // Only the first subcategory is read, and only when it is non-null.
            if (video.subcategories != null && video.subcategories.length > 0
                    && video.subcategories[0] != null) {
                subcategoryId = video.subcategories[0].id;
            }
            // The cast applies to the product, so a fractional 12.7 gives 12700.
            durationMs = (int) (video.seconds * 1000);
            if (!TextUtils.isEmpty(video.transfer_mode)
                    && "rtmp".equals(video.transfer_mode)) {
                // rtmpMode is only ever set to true here. It later decides which segment URL
                // checkCdnAvailability reads and whether parseStreams keeps H.265 streams.
                rtmpMode = true;
            }
            String[] typeArr = video.type;
            if (typeArr != null) {
                for (String type : typeArr) {
                    if ("panorama".equals(type)) {
                        panorama = true;
                        break;
                    }
                }
            }
        }

    }

    /**
     * 由 videoInfo 的 stream 生成码流列表；
     * 同清晰度同时有 h265 和 h264 码流时只保留 h265 码流
     */
    private void parseStreams() {

        // An answer with no streams leaves bitStreams as it was.
        if (videoInfo != null && videoInfo.getStream() != null
                && videoInfo.getStream().length > 0) {
            Stream[] streams = videoInfo.getStream();
            List<StreamInfo> h264StreamList = new ArrayList<StreamInfo>();
            List<StreamInfo> h265StreamList = new ArrayList<StreamInfo>();
            for (Stream stream : streams) {
                // Null streams and streams without segments are skipped.
                if (stream != null) {
                    if (stream.segs != null) {
                        // 视频 ，或 纯音频使用
                        StreamTypeInfo streamTypeInfo = null;
                        // Audio-only streams are classified by media_type and all others by
                        // stream_type. A null result from parseStreamType drops the stream.
                        if (stream.media_type != null && "audio".equals(stream
                                .media_type)) {
                            streamTypeInfo = PlayerDataUtils.parseStreamType(stream.media_type);
                        } else {
                            streamTypeInfo = PlayerDataUtils.parseStreamType(stream.stream_type);
                        }

                        if (streamTypeInfo != null) {
                            TagLog.debugWithTag(LOG_TAG, "add seqment "+streamTypeInfo.streamType + " format="+streamTypeInfo.format + " h265="+streamTypeInfo.h265);
                            PlayerLog.log("ups parse seg ："+streamTypeInfo.streamType + " format="+streamTypeInfo.format + " h265="+streamTypeInfo.h265);
                        	// Format 99 marks the Dolby stream type. If several streams have it,
                        	// the last one wins.
                        	if(99 == streamTypeInfo.format){
                        		dolbyStreamType = streamTypeInfo.streamType;
                        		TagLog.debugWithTag(LOG_TAG, "dolbyStreamType:"+dolbyStreamType);
                        	}
                            StreamInfo streamInfo = new StreamInfo(stream.logo,
                                    streamTypeInfo.label, streamTypeInfo.format, stream.stream_type, stream.media_type, streamTypeInfo.h265, Math.max(
                                    stream.milliseconds_audio, stream.milliseconds_video), stream.size);
                            streamInfo.setWidth(stream.width);
                            streamInfo.setHeight(stream.height);
                            streamInfo.setM3u8Url(stream.m3u8_url);
                            streamInfo.setAudioLang(stream.audio_lang);
                            streamInfo.setSubtitleLang(stream.subtitle_lang);
                            streamInfo.setDrmType(stream.drm_type);
                            List<StreamSegment> streamSegments = new ArrayList<StreamSegment>();
                            for (Segs sg : stream.segs) {
                                // Segments without either a CDN or an RTMP URL are left out, so a
                                // stream can end up with an empty segment list.
                                if (sg != null
                                        && (sg.cdn_url != null || sg
                                                .rtmp_url != null)) {
                                    StreamSegment ss = new StreamSegment(sg.fileid, sg.size,
                                            sg.total_milliseconds_video, sg.total_milliseconds_audio, sg.cdn_url, sg.rtmp_url, sg.ad);
                                    ss.setCdnBackup(sg.cdn_backup);
                                    streamSegments.add(ss);
                                }
                            }
                            streamInfo.setSegments(streamSegments);
                            // Called for every parsed stream before the H.265 filter, so keys are
                            // recorded even for H.265 streams that are dropped below. The quality
                            // passed is the parsed format.
                            applyStreamDrm(stream, streamTypeInfo.format);

                            if (streamInfo.isH265()) {
                            	// H.265 streams are kept only outside rtmp mode, only when there
                            	// is no subtitle URL, and only when the quality type is not 2.
                            	// H.264 streams are always collected.
                            	if(!isRtmpMode()){
                            		if (getSubtitleUrl() == null && streamInfo.getQualityType() != 2) {
	                                    h265StreamList.add(streamInfo);
	                                }
                            	}
                            } else {
                            	h264StreamList.add(streamInfo);
                            }

                        }
                    }
                }
            }
            // Kept H.265 streams come first. An H.264 stream is then added only if no kept H.265
            // stream shares its quality. For example, H.265 {1} and H.264 {1, 2} give [H.265 type
            // 1, H.264 type 2].
            if(!CollectionUtil.isNullOrEmpty(h265StreamList)){
                bitStreams.addAll(h265StreamList);
            }
            if(!CollectionUtil.isNullOrEmpty(h264StreamList)){
                for(StreamInfo streamInfo : h264StreamList){
                    boolean isCommon = false;
                    //有重复码流
                    if(!CollectionUtil.isNullOrEmpty(h265StreamList)){
                        for(StreamInfo info : h265StreamList){
                            if(streamInfo.getQualityType() == info.getQualityType()){
                                isCommon = true;
                                break;
                            }
                        }
                    }
                    if(!isCommon){
                        bitStreams.add(streamInfo);
                    }
                }
            }
        }
    }

    /**
     * Null unless parseStreams met a stream with format 99.
     */
    private String dolbyStreamType;

	private boolean liveStream;


    public String getDolbyStreamType() {
        return dolbyStreamType;
    }

    public List<StreamSegment> getSegments() {
        return segments;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setVideoEncodeId(String videoEncodeId) {
        this.videoEncodeId = videoEncodeId;
    }

    public void setDrmEnabled(boolean drmEnabled) {
        this.drmEnabled = drmEnabled;
    }

    public boolean isDrmEnabled() {
        return drmEnabled;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isDrmSupported() {
        return drmSupported;
    }


    public String getOwnerId() {
        return ownerId;
    }


    public String getEncodeId() {
        return encodeId;
    }

    public void setEncodeId(String encodeId) {
        this.encodeId = encodeId;
    }

    public void setPanorama(boolean panorama) {
        this.panorama = panorama;
    }

    public boolean hasSupportedLanguage() {
        // Looks up the stream names for the current audio language and returns true as soon as one
        // appears in supportedLanguages. It returns false when there is no answer, no video node,
        // no list, or no match.
        if (videoInfo != null) {
            if (videoInfo.getVideo() != null) {
                String currentLanguage = getCurrentLanguage();
                List<String> streams = videoInfo.getVideo().getStreamByLanguage(currentLanguage);
                if (streams != null) {
                    for (String string : streams) {
                        if (string != null && supportedLanguages.contains(string)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public int getLoadingState() {
        return loadingState;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public boolean isLiveStream() {
        return liveStream;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public String getSecondSubtitleUrl() {
        return secondSubtitleUrl;
    }

    public boolean hasAfterVideo() {
        return getAfterVideoInfo() != null;
    }

    public int getStage() {
        return stage;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public void setSeekLimit(boolean seekLimit) {
        this.seekLimit = seekLimit;
    }

    public void setSubtitleEnabled(boolean subtitleEnabled) {
        this.subtitleEnabled = subtitleEnabled;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getNetworkType() {
        // Returns "net" until setNetworkType stores something else.
        return networkType == null ? "net" : networkType;
    }

    public boolean hasQuality4K() {
        // Checks for quality type 4 in the current list; an empty or null list gives false.
        if (!CollectionUtil.isNullOrEmpty(getBitStreams())) {
            for (StreamInfo streamInfo : getBitStreams()) {
                if (streamInfo.getQualityType() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasQuality(int quality) {
        // An empty or null list gives false for any quality.
        if (!CollectionUtil.isNullOrEmpty(getBitStreams())) {
            for (StreamInfo streamInfo : getBitStreams()) {
                if (streamInfo.getQualityType() == quality) {
                    return true;
                }
            }
        }
        return false;
    }


    public int getRequestedQuality() {
        return requestedQuality;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public boolean isHasHead() {
        return hasHead;
    }

    public int getHeadSeconds() {
        return headSeconds;
    }


    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public boolean isDrmOrHdForced() {
        // True when either applyStreamDrm flag has been set for any parsed stream, not only the
        // current one.
        return isDrmEnabled() || isHdForced();
    }

    public boolean isSubtitleEnabled() {
        return subtitleEnabled;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public boolean isSeekLimit() {
        return seekLimit;
    }

    public boolean hasMp4Hd3() {
        // True when the current language's stream names include "mp4hd3" or "mp5hd3". It returns
        // false when any part of that chain is missing.
        if (videoInfo != null) {
            if (videoInfo.getVideo() != null) {
                String currentLanguage = getCurrentLanguage();
                List<String> streams = videoInfo.getVideo().getStreamByLanguage(currentLanguage);
                if (streams != null) {
                    for (String string : streams) {
                        if (string != null && (string.equals("mp4hd3") || string.equals("mp5hd3"))) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }

        return false;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public String getSubcategoryId() {
        return subcategoryId;
    }

    public String getVideoType() {
        // Returns "" rather than null when there is no answer or no video node.
        return (getVideoInfo() != null && getVideoInfo().getVideo() != null) ? getVideoInfo().getVideo().ctype : "";
    }

    public void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }


    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isInteractiveDrama() {
        // True only when the first show kind equals the fixed label. Later entries in showkind are
        // not checked.
        return (videoInfo != null && videoInfo.getShow() != null && videoInfo.getShow().showkind != null
                && videoInfo.getShow().showkind.length > 0
                && videoInfo.getShow().showkind[0] != null && videoInfo.getShow().showkind[0].equals("剧情互动"));
    }

    public int getSourceType() {
        return sourceType;
    }


    @Deprecated
    public void setBufferSeconds(int bufferSeconds) {
        this.bufferSeconds = bufferSeconds;
    }

    public void setExternalDrmKey(String externalDrmKey) {
        this.externalDrmKey = externalDrmKey;
    }


    public void setLiveStream(boolean liveStream) {
        this.liveStream = liveStream;
    }

    public boolean isCurrentQualityDefault() {
        // Both values default to -1, so this holds when neither has been set.
        return (currentQuality == defaultQuality);
    }

    public int checkCdnAvailability() {
        // Returns 0 without caching when there is no current stream. Once computed, the stored
        // result is returned even if the current stream changes later, because only this method
        // writes cdnCheckResult.
        if (getCurrentBitStream() == null) {
            return 0;
        } else if (cdnCheckResult != -1) {
            return cdnCheckResult;
        }
        try {
            List<StreamSegment> segments = getCurrentBitStream().getSegments();
            for (StreamSegment streamSegment : segments) {
                // In rtmp mode the RTMP URL is checked instead of the CDN URL.
                String cdnUrl = (isRtmpMode()) ? streamSegment.getRtmpUrl() : streamSegment.getCdnUrl();
                if (streamSegment != null && !TextUtils.isEmpty(cdnUrl)) {
                /*判断逻辑：
                1.主地址不是指定的 cdn 地址时，有备份地址即返回 1；
                2.主地址是指定的 cdn 地址时，第一个备份地址非空且不是该 cdn 地址才返回 1*/
                    String[] backups = streamSegment.getCdnBackup();
                    // The fixed host prefix is compared as a plain string.
                    if (cdnUrl.startsWith("http://vali.cdn.example")) {
                        if (backups != null && backups.length > 0 && !TextUtils.isEmpty(backups[0])) {
                            if (!backups[0].startsWith("http://vali.cdn.example")) {
                                cdnCheckResult = 1;
                                return cdnCheckResult;
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        if (backups != null && backups.length > 0) {
                            cdnCheckResult = 1;
                            return cdnCheckResult;
                        } else {
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no segment qualified, including when the segment list is empty.
        cdnCheckResult = 0;
        return cdnCheckResult;
    }


    public String getVideoTitle() {
        return videoTitle;
    }

    public boolean isPanorama() {
        return panorama;
    }

    public int getCurrentQuality() {
        return currentQuality;
    }

    public String getDrmInfo() {
        return drmInfo;
    }

    public void setDrmInfo(String drmInfo) {
        this.drmInfo = drmInfo;
    }


    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setHdForced(boolean hdForced) {
        this.hdForced = hdForced;
    }

    public boolean isHdForced() {
        return hdForced;
    }

    public void setVerticalVideo(boolean verticalVideo) {
        this.verticalVideo = verticalVideo;
    }

    public boolean isVerticalVideo() {
        return verticalVideo;
    }

    /**
     * 根据当前码流，判断当前使用的流式协议
     *
     * @return
     */
    public int getStreamProtocol() {
        // Protocol type 0 maps to 101, 1 to 103 and 2 to 102. Other types, or no current stream,
        // give 1.
        int streamProtocol = 1;
        if (currentBitStream != null) {
            switch (currentBitStream.getProtocolType()) {
            case 0:
                streamProtocol = 101;
                break;
            case 1:
                streamProtocol = 103;
                break;
            case 2:
                streamProtocol = 102;
                break;

            default:
                break;
            }
        }
        return streamProtocol;
    }

    public String getDrmKeyOrUrl() {
        String key = null;
        // A local URL, or offline play at the default quality, returns the externally set key.
        // Otherwise the lookup key is built the same way as in applyStreamDrm, quality number then
        // audio language. The result is null when no entry exists.
        if (localUrl != null || (isOfflinePlayable() && isCurrentQualityDefault())) {
            // 缓存或本地地址播放时使用外部设置的 key
            TagLog.debugWithTag(LOG_TAG, "缓存和Url直接播放需要外部设置DRMkey");
            key = externalDrmKey;
        } else {
            if (currentBitStream != null) {
                String lookupKey = String.valueOf(currentBitStream.getQualityType());
                if (!TextUtils.isEmpty(currentBitStream.getAudioLang())) {
                    lookupKey += currentBitStream.getAudioLang();
                }
                key = drmKeyMap.get(lookupKey);
            }else if (localUrl != null) {
                key = externalDrmKey;
            }
        }
        return key;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public boolean isPhoneStream() {
        return phoneStream;
    }

    public String getPsid() {
        return videoInfo != null && videoInfo.getUps() != null ? videoInfo.getUps().psid : "";
    }

    public boolean isOfflinePlayable() {
        // offlineMode is set only by the request constructor's offline streams branch. Both sides
        // of the quality comparison may still be -1, which counts as equal.
        return offlineMode && isCurrentQualityDefault();
    }

    /**
     * 获取vr视频的播放模式
     *
     * @return
     */
    /** Hardware decoding plays the stream, so the DRM key goes to the player. */
    public void setNeedsDrmKey(boolean needsDrmKey) {
        this.needsDrmKey = needsDrmKey;
    }

    public boolean getNeedsDrmKey() {
        return needsDrmKey;
    }

    /** Pictures a panorama video is drawn as: one (the binocular mode is the native engine's). */
    public int getPlayerCount() {
        return 1;
    }

    public int getVrMode() {
        // Returns 0 for any non-panorama video.
        TagLog.debugWithTag(LOG_TAG, "getVRType: enter");
        int vrMode = 0;

        // 判断是否是全景视频
        if (!isPanorama()) {
            TagLog.debugWithTag(LOG_TAG, "getVRType: return after isPanorama");
            return vrMode;
        }

        String vrStr = "";
        // vrType is read only for non-vertical videos; for vertical ones vrStr stays empty and the
        // mode is 0.
        if (!isVerticalVideo() && videoInfo != null && videoInfo.getVideo() != null
                && !TextUtils.isEmpty(videoInfo.getVideo().vrType)) {
            vrStr = videoInfo.getVideo().vrType;
            TagLog.debugWithTag(LOG_TAG, "getVRType ----> videoInfo :" + vrStr);
        } else {
            TagLog.debugWithTag(LOG_TAG, "getVRType ----> is null");
        }

        int vt = 0;
        // Protocol type 1 gives 2, type 2 gives 1, and type 0, any other type or no current stream
        // gives 0.
        if (currentBitStream != null) {
            switch (currentBitStream.getProtocolType()) {
                case 1:
                    vt = 2;
                    break;
                case 2:
                    vt = 1;
                    break;
                case 0:
                    vt = 0;
                    break;
            }
        }

        // The mode is vt times 10 plus the vrType digit, for "1" to "5" only. For example,
        // protocol type 1 with vrType "3" gives 23, and any other vrType text gives 0.
        if (!TextUtils.isEmpty(vrStr)) {
            if (vrStr.equals("1")) {
                vrMode = vt * 10 + 1;
            }
            else if (vrStr.equals("2")) {
                vrMode = vt * 10 + 2;
            }
            else if (vrStr.equals("3")) {
                vrMode = vt * 10 + 3;
            }
            else if (vrStr.equals("4")) {
                vrMode = vt * 10 + 4;
            }
            else if (vrStr.equals("5")) {
                vrMode = vt * 10 + 5;
            }
        }
        return vrMode;
    }

    public String getVideoEncodeId() {
        return videoEncodeId;
    }

    public void setDrmKey(String drmKey) {
        this.drmKey = drmKey;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }


    public boolean isRtmpMode() {
        return rtmpMode;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    /** Plays a downloaded copy. */
    public boolean isCached() {
        return localUrl != null;
    }

    /** Plays the head of a video whose download is still going on: this player never does. */
    public boolean isDownloading() {
        return false;
    }

    /** The request came with its own play URL. */
    public boolean isExternalPlayUrl() {
        // True when a request is held and that request carries its own play URL.
        return playbackRequest != null && playbackRequest.playUrl != null;
    }

    /** A lower-data stream (quality 5) can be switched to. */
    public boolean isSavingAllowed() {
        return hasQuality(5) && getCurrentQuality() != 5;
    }
}
