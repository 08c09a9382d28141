package com.youku.download;

/**
 * The events a download task reports for one vid. The names are those the cloud download classes
 * use between layers: onStop means the segment download started, onPrepared that it stopped on a
 * network failure, onWaiting that it was cancelled, onPending that the segments are known.
 */
public interface DownloadTaskListener {
    void onPending(String vid);

    void onPrepared(String vid);

    void onProgress(String vid, double progress, double speed);

    void onWaiting(String vid);

    void onError(String vid, int code, Exception e);

    void onStop(String vid);

    void onFinish(String vid);

    void onExpired(String vid);

    void onSegmentProgress(String vid, int segmentIndex, int segmentCount, long read);
}
