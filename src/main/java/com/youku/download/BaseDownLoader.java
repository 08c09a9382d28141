/*
 * Declares the download operations a host app calls, each acting on the task of one video id. It
 * also covers the save directory and the listener that receives download events.
 */
package com.youku.download;

import java.util.List;

/**
 * The download API a host app uses: tasks are keyed by vid.
 */
public abstract class BaseDownLoader {
    public abstract boolean addNewTask(String vid, String password, String title, int videoQuality);

    public abstract boolean deleteDownLoad(String vid);

    public abstract DownInfo getDownInfoByVid(String vid);

    public abstract List<DownInfo> getDownInfos();

    public abstract String getSaveAbsolutePath();

    public abstract boolean retryDownLoad(String vid);

    public abstract void setDownLoaderListener(DownLoaderListener listener);

    public abstract void setSaveAbsolutePath(String path);

    public abstract void setStartWhenPrepared(boolean startWhenPrepared);

    public abstract boolean startDownLoad(String vid);

    public abstract boolean stopDownLoad(String vid);
}
