package com.youku.download;

/**
 * One video's download as the downloader drives it.
 */
public interface DownLoadTask {
    void setDownInfo(InnerDownInfo info);

    void setTaskListener(TaskStateListener listener);

    /** Requests the stream info; the listener then gets onPending or onError. */
    void prepare();

    boolean start();

    boolean stop();

    boolean retry();

    boolean isStopped();

    boolean isRetryEnabled();

    /** Writes the local playlist and returns the summed seconds of its entries. */
    int createM3u8();
}
