/*
 * Adds to DownInfo the fields needed to request the stream again and the segment list. It also has
 * setters for the inherited fields, so the package can fill the record the host app reads through
 * DownInfo. The segment list and byte counts are serialized with it, which is what lets a stored
 * download resume.
 */
package com.youku.download;

import java.util.List;

/**
 * The downloader's own record of a download: what it needs to request the stream again and the
 * segments to fetch.
 */
public class InnerDownInfo extends DownInfo {
    private static final long serialVersionUID = 1L;

    private String password;
    private String coverImage;
    private String vvid;
    /**
     * Running total of bytes on disk, including bytes from earlier runs; InnerDownloadTask sets it
     * after every read.
     */
    private long hasdownByte;
    /**
     * Kept in download order. InnerDownloadTask walks it by index and checks each file's length on
     * every run.
     */
    private List<InnerDownItem> downLoadItems;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileAbsPath(String fileAbsPath) {
        this.fileAbsPath = fileAbsPath;
    }

    public void setM3u8Path(String m3u8Path) {
        this.m3u8Path = m3u8Path;
    }

    public void setDownLoadTask(DownLoadTask downLoadTask) {
        this.downLoadTask = downLoadTask;
    }

    public List<InnerDownItem> getDownLoadItems() {
        return downLoadItems;
    }

    public void setDownLoadItems(List<InnerDownItem> downLoadItems) {
        this.downLoadItems = downLoadItems;
    }

    public long getHasdownByte() {
        return hasdownByte;
    }

    public void setHasdownByte(long hasdownByte) {
        this.hasdownByte = hasdownByte;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getVvid() {
        return vvid;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }

    /**
     * InnerDownloadTask divides by this for progress; leaving it 0 makes progress report 0.
     */
    public void setTotalByte(long totalByte) {
        this.totalByte = totalByte;
    }
}
