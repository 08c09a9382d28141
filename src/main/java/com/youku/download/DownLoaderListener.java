package com.youku.download;

/**
 * The download events a host app receives from DownLoadManager. Every method does nothing here;
 * subclasses override the ones they need and may call super.
 */
public class DownLoaderListener {
    public void onPrepared(String vid, long totalByte, int totalSec, int videoQuality) {
    }

    public void onStart(String vid) {
    }

    public void onProgress(String vid, double progress, double speed) {
    }

    public void onFinshed(String vid) {
    }

    public void onCancelled(String vid) {
    }

    public void onTimeout(String vid) {
    }

    public void onError(String vid, int code, Exception e) {
    }

    public void onDelete(String vid) {
    }
}
