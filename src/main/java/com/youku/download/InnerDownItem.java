package com.youku.download;

import java.io.Serializable;

/**
 * One segment of a download: its CDN url, the file it is written to and its length in bytes and
 * seconds.
 */
public class InnerDownItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int inx;
    private String url;
    private String fileName;
    private int contentLength;
    private int intSeconds;

    public int getInx() {
        return inx;
    }

    public void setInx(int inx) {
        this.inx = inx;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public int getIntSeconds() {
        return intSeconds;
    }

    public void setIntSeconds(int intSeconds) {
        this.intSeconds = intSeconds;
    }
}
