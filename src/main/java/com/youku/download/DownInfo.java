/*
 * Holds the public state of one download; InnerDownInfo adds the setters. Only non-transient
 * fields are serialized, so a record read back has operating false and downLoadTask null until a
 * task is attached again.
 */
package com.youku.download;

import java.io.Serializable;

/**
 * One video's download as a host app sees it. Stored with Java serialization; the task is not.
 */
public class DownInfo implements Serializable {
    /**
     * Kept fixed so stored records can still be read after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    protected String vid;
    protected String name;
    protected String fileAbsPath;
    protected String m3u8Path;
    protected int videoQuality;
    protected long totalByte;
    protected int totalSec;
    protected double progress;
    protected double speed;
    protected boolean isstop;
    protected boolean done;
    protected transient boolean operating;
    /**
     * Runtime link to the task driving this download, attached through
     * InnerDownInfo.setDownLoadTask.
     */
    protected transient DownLoadTask downLoadTask;

    public String getVid() {
        return vid;
    }

    public String getFileAbsPath() {
        return fileAbsPath;
    }

    /** The local play list of the downloaded segments. */
    public String getM3u8Path() {
        return m3u8Path;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public long getTotalByte() {
        return totalByte;
    }

    public int getTotalSec() {
        return totalSec;
    }

    public void setTotalSec(int totalSec) {
        this.totalSec = totalSec;
    }

    public DownLoadTask getDownLoadTask() {
        return downLoadTask;
    }

    public boolean isOperating() {
        return operating;
    }

    public void setOperating(boolean operating) {
        this.operating = operating;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setIsstop(boolean isstop) {
        this.isstop = isstop;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
