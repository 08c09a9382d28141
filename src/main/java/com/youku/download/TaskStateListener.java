package com.youku.download;

/**
 * The listener a downloader hands to each of its tasks; the same events as DownloadTaskListener.
 */
public interface TaskStateListener extends DownloadTaskListener {
}
