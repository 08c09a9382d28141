/*
 * Resolves the source of a play request and reports the result through a RequestListener; cancel
 * is its abort call.
 */
package com.youku.playerservice;

/**
 * 播放源回调接口
 */
public interface SourceCallback {
    void resolveSource(VideoPlayInfo request, RequestListener callback);

    void cancel();


}
