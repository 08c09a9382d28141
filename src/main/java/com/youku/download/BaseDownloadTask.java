package com.youku.download;

/**
 * The common part of a download task: preparing is requesting the video info, stopping is
 * cancelling.
 */
public abstract class BaseDownloadTask implements DownLoadTask {

    public abstract void requestVideoInfo();

    public abstract void setListener(DownloadTaskListener listener);

    public abstract boolean isPrepared();

    public abstract boolean cancel();

    @Override
    public void setTaskListener(TaskStateListener listener) {
        setListener(listener);
    }

    @Override
    public void prepare() {
        requestVideoInfo();
    }

    @Override
    public boolean stop() {
        return cancel();
    }

    /**
     * No segment download runs: the task is not prepared yet, or retry is enabled again, which
     * every event but the start of the segment download does.
     */
    @Override
    public boolean isStopped() {
        return !isPrepared() || isRetryEnabled();
    }
}
