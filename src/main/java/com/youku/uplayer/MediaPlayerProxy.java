package com.youku.uplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.player.util.PlayerLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Player engine facade. It hands playback on to the host's android.media.MediaPlayer; the native
 * engine is not part of this build. A data source is a URL, or the playlist text M3u8Builder makes
 * (#PLSEXTM3U): its segments play one after another as one video, from the first segment's
 * START_TIME. Segments marked AD ahead of the video are its pre-roll ads: they play first, with the
 * ad start, count (seconds of ad left, each second) and end callbacks, then the video starts at
 * START_TIME and the real-video start is reported; positions and the duration are the video's.
 * When the video starts, its ASS subtitle files (first and second track) are read: each track's
 * header is reported at once, and each dialogue line at its time in the video.
 * Options only the native engine knows are kept and not acted on. Listeners the caller
 * leaves unset are this class's own loggers (MediaPlayerProxy$N).
 */
public class MediaPlayerProxy {
    private static final String TAG = "MediaPlayerProxy";

    MediaPlayer.OnBufferingUpdateListener mOuterBufferingUpdateListener;
    MediaPlayer.OnErrorListener mOuterErrorListener;
    /** -1 after an error the outer listener did not handle. */
    int mMPState;

    private final MediaPlayer player = new MediaPlayer();
    private final boolean simpleMode;
    private boolean released;
    private boolean loopPlay;
    /** Segment URLs and durations (ms) of the data source; one entry for a plain URL. */
    private List<String> segmentUrls = new ArrayList<>();
    private List<Integer> segmentDurations = new ArrayList<>();
    /** Number of AD segments at the head of the data source, and the one whose start was told. */
    private int adSegments;
    private int adAnnounced = -1;
    private OnADPlayListener adPlayListener;
    private OnADCountListener adCountListener = new MediaPlayerProxy$21(this);
    private OnRealVideoStartListener realVideoStartListener;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Runnable adCounter = new Runnable() {
        @Override
        public void run() {
            if (released || segmentIndex >= adSegments) {
                return;
            }
            int left = offsetOf(adSegments) - offsetOf(segmentIndex) - player.getCurrentPosition();
            adCountListener.onCountUpdate((left + 999) / 1000);
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Subtitle addresses (first and second track); once read, their dialogue lines and start times
     * (ms) in time order.
     */
    private final String[] subtitleUrls = new String[2];
    private OnSubtitleListener subtitleListener;
    private List<AssSubtitle> subtitles;
    private List<Integer> subtitleTimes;
    private int nextSubtitle;
    private final Runnable subtitleReporter = new Runnable() {
        @Override
        public void run() {
            int position = getCurrentPosition();
            while (nextSubtitle < subtitles.size() && subtitleTimes.get(nextSubtitle) <= position) {
                subtitleListener.onSubtitleUpdate(subtitles.get(nextSubtitle++));
            }
            if (nextSubtitle < subtitles.size()) {
                handler.postDelayed(this, Math.min(1000, subtitleTimes.get(nextSubtitle) - position));
            }
        }
    };
    private int segmentIndex;
    private int startTime;
    private boolean switching;
    /** The next segment was opened: its prepared event is not the video's. */
    private boolean nextSegment;
    private Map<Integer, String> properties;
    private final MediaPlayer.OnErrorListener errorForwarder = new MediaPlayerProxy$3(this);

    private OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private OnRealVideoCompletionListener realVideoCompletionListener = new MediaPlayerProxy$19(this);
    private OnQualityChangeListener qualityChangeListener;
    private OnInfoListener infoListener = new MediaPlayerProxy$38(this);
    private OnLoadingStatusListener loadingStatusListener = new MediaPlayerProxy$17(this);

    public MediaPlayerProxy(boolean simpleMode) {
        this.simpleMode = simpleMode;
        player.setOnBufferingUpdateListener(new MediaPlayerProxy$1(this));
        player.setOnErrorListener(errorForwarder);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (nextSegment) {
                    nextSegment = false;
                    return;
                }
                if (switching) {
                    switching = false;
                    mp.start();
                    if (qualityChangeListener != null) {
                        qualityChangeListener.onQualityChangeSuccess();
                    }
                    return;
                }
                if (startTime > 0 && adSegments == 0) {
                    seekTo(startTime);
                    startTime = 0;
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(MediaPlayerProxy.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (segmentIndex < adSegments) {
                    endAd();
                    return;
                }
                // The next segment goes on where this one ended; the last one completes the video.
                if (segmentIndex + 1 < segmentUrls.size()) {
                    openSegment(segmentIndex + 1, 0, true);
                    return;
                }
                if (loopPlay) {
                    openSegment(adSegments, 0, true);
                    if (subtitles != null) {
                        nextSubtitle = firstSubtitle(0);
                        reportSubtitles();
                    }
                    return;
                }
                realVideoCompletionListener.onRealVideoCompletion();
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(mp);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    loadingStatusListener.onStartLoading();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    loadingStatusListener.onEndLoading(null);
                }
                infoListener.onInfo(what, extra, 0, null, System.currentTimeMillis());
                return true;
            }
        });
    }

    /** Whether the native engine plays; it is not part of this build. */
    public static boolean isUplayerSupported() {
        return false;
    }

    /** Whether a video/avc decoder can play 1280x720. */
    public static boolean isHD2Supported() {
        return isAvcSizeSupported(1280, 720);
    }

    /** Whether a video/avc decoder can play 1920x1080. */
    public static boolean isHD3Supported() {
        return isAvcSizeSupported(1920, 1080);
    }

    private static boolean isAvcSizeSupported(int width, int height) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)
                        && info.getCapabilitiesForType(type).getVideoCapabilities().isSizeSupported(width, height)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Reads a URL or a #PLSEXTM3U playlist into the segment lists; START_TIME sets startTime. */
    private void parse(String dataSource) {
        segmentUrls = new ArrayList<>();
        segmentDurations = new ArrayList<>();
        startTime = 0;
        adSegments = 0;
        adAnnounced = -1;
        boolean ad = false;
        if (!dataSource.startsWith("#PLSEXTM3U")) {
            segmentUrls.add(dataSource);
            segmentDurations.add(0);
            return;
        }
        int duration = 0;
        for (String line : dataSource.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String[] words = line.substring("#EXTINF:".length()).split(" ");
                duration = (int) (Double.parseDouble(words[0]) * 1000);
                ad = words.length > 1 && "AD".equals(words[1]);
                for (int i = 1; i + 1 < words.length; i++) {
                    if ("START_TIME".equals(words[i])) {
                        startTime = Integer.parseInt(words[i + 1]);
                    }
                }
            } else if (line.length() > 0 && !line.startsWith("#")) {
                // Backup addresses follow the first one after ';'.
                segmentUrls.add(line.split(";")[0]);
                segmentDurations.add(duration);
                if (ad && adSegments == segmentUrls.size() - 1) {
                    adSegments++;
                }
            }
        }
    }

    /** Whether the data source begins with pre-roll ads, whose end this class reports as the real start. */
    public boolean hasAds() {
        return adSegments > 0;
    }

    /** An ad segment ended: the next ad starts, or the video from START_TIME. */
    private void endAd() {
        int ended = segmentIndex;
        if (adPlayListener != null) {
            adPlayListener.onEndPlayAD(ended);
        }
        if (ended + 1 < adSegments) {
            openSegment(ended + 1, 0, true);
            announceAd();
            return;
        }
        int position = startTime;
        startTime = 0;
        int index = indexOf(position);
        openSegment(index, position + offsetOf(adSegments) - offsetOf(index), true);
        if (realVideoStartListener != null) {
            realVideoStartListener.onRealVideoStart();
        }
        reportSubtitles();
    }

    /** Reports the subtitles from the position on; the files are read at the video's first start. */
    private void reportSubtitles() {
        if (subtitles == null && subtitleListener != null && subtitleUrls[0] != null) {
            readSubtitles();
        }
        handler.removeCallbacks(subtitleReporter);
        if (subtitles != null) {
            handler.post(subtitleReporter);
        }
    }

    /** Reads the ASS files: a track's header (its styles) is reported at once, its dialogue lines kept. */
    private void readSubtitles() {
        subtitles = new ArrayList<>();
        subtitleTimes = new ArrayList<>();
        for (int track = 0; track < subtitleUrls.length; track++) {
            if (subtitleUrls[track] == null) {
                continue;
            }
            List<AssSubtitle.AssStyle> styles = new ArrayList<>();
            String[] format = {};
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(subtitleUrls[track]).openStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    int colon = line.indexOf(':');
                    String key = colon < 0 ? line : line.substring(0, colon);
                    String[] values = line.substring(colon + 1).split(",", key.equals("Format") ? 0 : format.length);
                    if (key.equals("Format")) {
                        format = values;
                    } else if (key.equals("Style")) {
                        AssSubtitle.AssStyle style = new AssSubtitle.AssStyle();
                        style.name = assField(format, values, "Name");
                        style.font = assField(format, values, "Fontname");
                        style.primaryColor = assField(format, values, "PrimaryColour");
                        style.backColor = assField(format, values, "BackColour");
                        styles.add(style);
                    } else if (key.equals("Dialogue")) {
                        AssSubtitle subtitle = new AssSubtitle();
                        subtitle.trackIndex = track;
                        subtitle.styleType = assField(format, values, "Style");
                        subtitle.text = assField(format, values, "Text");
                        int start = assTime(assField(format, values, "Start"));
                        subtitle.duration = assTime(assField(format, values, "End")) - start;
                        int at = 0;
                        while (at < subtitleTimes.size() && subtitleTimes.get(at) <= start) {
                            at++;
                        }
                        subtitleTimes.add(at, start);
                        subtitles.add(at, subtitle);
                    }
                }
            } catch (Exception e) {
                PlayerLog.errorWithTag(TAG, "readSubtitles " + e);
            }
            AssSubtitle header = new AssSubtitle();
            header.trackIndex = track;
            header.isHeader = true;
            header.style = styles.toArray(new AssSubtitle.AssStyle[0]);
            subtitleListener.onSubtitleUpdate(header);
        }
        nextSubtitle = firstSubtitle(getCurrentPosition());
    }

    /** The value of a field named in the section's Format line. */
    private static String assField(String[] format, String[] values, String name) {
        for (int i = 0; i < format.length && i < values.length; i++) {
            if (format[i].trim().equals(name)) {
                return values[i].trim();
            }
        }
        return null;
    }

    /** An ASS time, H:MM:SS.cc, in ms. */
    private static int assTime(String time) {
        String[] parts = time.split(":");
        return (int) Math.round((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2])) * 1000);
    }

    /** The first dialogue line not over at a position of the video. */
    private int firstSubtitle(int position) {
        int index = 0;
        while (index < subtitles.size() && subtitleTimes.get(index) + subtitles.get(index).duration <= position) {
            index++;
        }
        return index;
    }

    /** Tells the start of the ad now playing, once, and counts its seconds down. */
    private void announceAd() {
        if (segmentIndex < adSegments && adAnnounced != segmentIndex) {
            adAnnounced = segmentIndex;
            if (adPlayListener != null) {
                adPlayListener.onStartPlayAD(segmentIndex);
            }
        }
        handler.removeCallbacks(adCounter);
        adCounter.run();
    }

    /** The segment holding a position of the video (ads not counted). */
    private int indexOf(int position) {
        int index = adSegments;
        while (index + 1 < segmentUrls.size() && offsetOf(index + 1) - offsetOf(adSegments) <= position) {
            index++;
        }
        return index;
    }

    /** Milliseconds of the segments before index. */
    private int offsetOf(int index) {
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += segmentDurations.get(i);
        }
        return offset;
    }

    /** Opens a segment; a segment that follows another in play is prepared and started at once. */
    private void openSegment(int index, int position, boolean play) {
        try {
            segmentIndex = index;
            player.reset();
            player.setDataSource(segmentUrls.get(index));
            if (play) {
                nextSegment = true;
                player.prepare();
                if (position > 0) {
                    player.seekTo(position);
                }
                player.start();
            }
        } catch (Exception e) {
            PlayerLog.errorWithTag(TAG, "openSegment " + e);
            errorForwarder.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void setDataSource(String dataSource) throws java.io.IOException {
        parse(dataSource);
        segmentIndex = 0;
        // A used player starts over; the prepared event of an earlier segment or switch goes with it.
        player.reset();
        nextSegment = switching = false;
        player.setDataSource(segmentUrls.get(0));
    }

    /**
     * Plays another data source from the current position: the smooth quality switch. The
     * quality-change listener hears whether it worked.
     */
    public void switchDataSource(String dataSource, String subid) {
        int position = getCurrentPosition();
        List<String> oldUrls = segmentUrls;
        List<Integer> oldDurations = segmentDurations;
        int oldAds = adSegments;
        int oldAnnounced = adAnnounced;
        int oldStart = startTime;
        int oldIndex = segmentIndex;
        int oldOffset = player.getCurrentPosition();
        boolean reset = false;
        try {
            parse(dataSource);
            // The ads of the new source have been played already.
            int index = indexOf(position);
            position += offsetOf(adSegments);
            adAnnounced = adSegments - 1;
            reset = true;
            segmentIndex = index;
            player.reset();
            player.setDataSource(segmentUrls.get(index));
            switching = true;
            startTime = 0;
            player.prepare();
            if (position - offsetOf(index) > 0) {
                player.seekTo(position - offsetOf(index));
            }
        } catch (Exception e) {
            switching = false;
            PlayerLog.errorWithTag(TAG, "switchDataSource " + e);
            // The old source plays on where it was.
            segmentUrls = oldUrls;
            segmentDurations = oldDurations;
            adSegments = oldAds;
            adAnnounced = oldAnnounced;
            startTime = oldStart;
            segmentIndex = oldIndex;
            if (reset) {
                openSegment(oldIndex, oldOffset, true);
            }
            if (qualityChangeListener != null) {
                qualityChangeListener.onQualitySmoothChangeFail();
            }
        }
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
        if (segmentIndex < adSegments) {
            announceAd();
        } else {
            reportSubtitles();
        }
    }

    public void pause() {
        player.pause();
    }

    /** The subtitles go with the video: a next one sets its own. */
    public void stop() {
        player.stop();
        handler.removeCallbacks(subtitleReporter);
        subtitles = null;
        subtitleUrls[0] = subtitleUrls[1] = null;
    }

    public void release() {
        released = true;
        handler.removeCallbacks(adCounter);
        handler.removeCallbacks(subtitleReporter);
        player.release();
    }

    public boolean isReleased() {
        return released;
    }

    /** Position in the whole video, across segments; during the ads, where the video will start. */
    public void seekTo(int msec) {
        if (segmentIndex < adSegments) {
            startTime = msec;
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(player);
            }
            return;
        }
        if (subtitles != null) {
            nextSubtitle = firstSubtitle(msec);
            reportSubtitles();
        }
        int index = indexOf(msec);
        msec += offsetOf(adSegments);
        if (index != segmentIndex) {
            openSegment(index, msec - offsetOf(index), true);
            // At a segment's start there is no seek of its own to report it.
            if (msec - offsetOf(index) <= 0 && seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(player);
            }
        } else {
            player.seekTo(msec - offsetOf(index));
        }
    }

    public int getCurrentPosition() {
        if (segmentIndex < adSegments) {
            return 0;
        }
        return offsetOf(segmentIndex) + player.getCurrentPosition() - offsetOf(adSegments);
    }

    /** The playlist's length; for a plain URL the host player's. */
    public int getDuration() {
        int total = offsetOf(segmentUrls.size()) - offsetOf(adSegments);
        return total > 0 ? total : player.getDuration();
    }

    public boolean isUsingUMediaplayer() {
        return false;
    }

    public double getAvgVideoBitrate() {
        return 0;
    }

    public double getVideoFrameRate() {
        return 0;
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setTextureViewSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    /** 0 mutes, anything else plays the sound. */
    public void enableVoice(int voice) {
        player.setVolume(voice == 0 ? 0f : 1f, voice == 0 ? 0f : 1f);
    }

    public void setPlaySpeed(double speed) {
        player.setPlaybackParams(new android.media.PlaybackParams().setSpeed((float) speed));
    }

    public void setIsLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    public void setProperty(int id, String value) {
        PlayerLog.debugWithTag(TAG, "setProperty " + id + "=" + value);
    }

    public void setPropertyMap(Map<Integer, String> properties) {
        this.properties = properties;
    }

    public void setFirstSubtitleUrl(String url) {
        subtitleUrls[0] = url;
    }

    public void setSecondSubtitleUrl(String url) {
        subtitleUrls[1] = url;
    }

    // Options of the native engine: kept in the log only.
    public void changeVideoSize(int width, int height) {
        PlayerLog.debugWithTag(TAG, "changeVideoSize " + width + "x" + height);
    }

    public void setVideoRendCutMode(int mode, float x, float y) {
    }

    public void setHardwareDecode(boolean hardware) {
    }

    public void setHLS(boolean hls) {
    }

    public void setDRM(boolean drm) {
    }

    public void setCopyright_key_client(String key) {
    }

    public void setPositionFrequency(String frequency) {
    }

    public void setPlayerTimeoutProperty(Map<Integer, String> properties) {
    }

    public void setUseAliPlayer(boolean use) {
    }

    public void setPursueVideoFrameType(int type) {
    }

    public void setLiveBufferProperty(String beforePlay, String playing) {
    }

    public void setStremType(int streamType) {
    }

    public void setLaifengTSMode(boolean mode) {
    }

    public void setSubtitleNativeRender(boolean nativeRender) {
    }

    public void switchPlayerMode(int mode, int vrType) {
    }

    // Mid and post ads are not played by this build's engine.
    public void setMidADDataSource(String url) {
    }

    public void prepareMidAD() {
    }

    public void addPostADUrl(String url, double position, int time) {
    }

    public void playPostAD() {
    }

    public void closePreloadDataSource(int id) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOuterErrorListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        mOuterBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    public void setOnRealVideoCompletionListener(OnRealVideoCompletionListener l) {
        realVideoCompletionListener = l != null ? l : new MediaPlayerProxy$19(this);
    }

    public void setOnQualityChangeListener(OnQualityChangeListener l) {
        qualityChangeListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l != null ? l : new MediaPlayerProxy$38(this);
    }

    public void setOnLodingStatusListener(OnLoadingStatusListener l) {
        loadingStatusListener = l != null ? l : new MediaPlayerProxy$17(this);
    }

    public void setOnSubtitleListener(OnSubtitleListener l) {
        subtitleListener = l;
    }

    // The native engine's own events; the host player sends none of them.
    public void setmOnLodingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack l) {
    }

    public void setOnScreenShotFinishListener(OnScreenShotFinishListener l) {
    }

    public void setOnCombineVideoListener(OnCombineVideoListener l) {
    }

    public void setOnADPlayListener(OnADPlayListener l) {
        adPlayListener = l;
    }

    public void setOnPostADPlayListener(OnPostADPlayListener l) {
    }

    public void setOnMidADPlayListener(OnMidADPlayListener l) {
    }

    public void setOnNetworkErrorListener(OnNetworkErrorListener l) {
    }

    public void setOnADCountListener(OnADCountListener l) {
        adCountListener = l != null ? l : new MediaPlayerProxy$21(this);
    }

    public void setOnNetworkSpeedListener(OnNetworkSpeedListener l) {
    }

    public void setOnNetworkSpeedPerMinute(OnNetworkSpeedPerMinute l) {
    }

    public void setOnBufferPercentUpdateListener(OnBufferPercentUpdateListener l) {
    }

    public void setOnIsInitialListener(OnIsInitialListener l) {
    }

    public void setOnRealVideoStartListener(OnRealVideoStartListener l) {
        realVideoStartListener = l;
    }

    public void setOnCurrentPositionUpdateListener(OnCurrentPositionUpdateListener l) {
    }

    public void setOnVideoIndexUpdateListener(OnVideoIndexUpdateListener l) {
    }

    public void setOnVideoCurrentIndexUpdateListener(OnVideoCurrentIndexUpdateListener l) {
    }

    public void setOnCdnSwitchListener(OnCdnSwitchListener l) {
    }

    public void setOnVideoRealIpUpdateListener(OnVideoRealIpUpdateListener l) {
    }

    public void setOnTimeoutListener(OnTimeoutListener l) {
    }

    public void setOnPreLoadPlayListener(OnPreLoadPlayListener l) {
    }

    public void setOnHwDecodeErrorListener(OnHwDecodeErrorListener l) {
    }

    public void setOnConnectDelayListener(OnConnectDelayListener l) {
    }

    public void setOnHttp302DelayListener(OnHttp302DelayListener l) {
    }

    public void setOnDropVideoFramesListener(OnDropVideoFramesListener l) {
    }

    public void setmOnNativeShotDownListener(OnNativeShotDownListener l) {
    }

    public void setOnCpuUsageListener(OnCpuUsageListener l) {
    }

    public void setOnSliceUpdateListener(OnSliceUpdateListener l) {
    }

    /** Total memory of the device in kB (MemTotal of /proc/meminfo); 0 when it can't be read. */
    private static long totalMemoryKb() {
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (java.io.IOException | NumberFormatException e) {
            // unknown memory
        }
        return 0;
    }

    /** A device of about 3 GB of memory (more than 2 GB, up to 3 GB). */
    public static boolean is3GRAM() {
        long kb = totalMemoryKb();
        return kb > (2L << 20) && kb <= (3L << 20);
    }

    /** A device of 4 GB of memory or more. */
    public static boolean is4GRAM() {
        return totalMemoryKb() > (3L << 20);
    }
}
