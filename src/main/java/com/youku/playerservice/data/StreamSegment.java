package com.youku.playerservice.data;

/**
 * One media file of a stream: its CDN or RTMP address, backups, size and durations.
 */
public class StreamSegment {
    private String fileId;
    private long size;
    private long videoMs;
    private long audioMs;
    private String cdnUrl;
    private String rtmpUrl;
    private Object ad;
    private String[] cdnBackup;

    public StreamSegment(String fileId, long size, long videoMs, long audioMs, String cdnUrl, String rtmpUrl, Object ad) {
        this.fileId = fileId;
        this.size = size;
        this.videoMs = videoMs;
        this.audioMs = audioMs;
        this.cdnUrl = cdnUrl;
        this.rtmpUrl = rtmpUrl;
        this.ad = ad;
    }

    public String getUrl() {
        return cdnUrl;
    }

    public long getFileSize() {
        return size;
    }

    /** The longer of the video and audio durations, in ms. */
    public long getDurationMs() {
        return Math.max(videoMs, audioMs);
    }

    /** The playlist's EXTINF value: seconds, to the millisecond. */
    public String getDuration() {
        return String.valueOf(getDurationMs() / 1000.0);
    }

    public String[] getBackupUrls() {
        return cdnBackup;
    }

    /** The first backup CDN URL, or null. */
    public String getBackupUrl() {
        return cdnBackup != null && cdnBackup.length > 0 ? cdnBackup[0] : null;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public String[] getCdnBackup() {
        return cdnBackup;
    }

    public void setCdnBackup(String[] cdnBackup) {
        this.cdnBackup = cdnBackup;
    }
}
