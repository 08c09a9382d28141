/*
 * Resolves a play source for projection by copying the play info's backup URL, play mode and,
 * unless ads are skipped, its headers onto a selector and a URL request, then fetching the URL
 * with the "normal_load" tag.
 */
package com.youku.player2.plugin.dlna;

import android.content.Context;
import android.text.TextUtils;

import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.RequestListener;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.data.request.VideoUrlRequest;
import com.youku.playerservice.statistics.PlayTimeStatistics;

import java.util.Map;

/**
 * Builds a stream selector from the play info and fetches its URL. Results return through
 * NormalLoadCallback to onRequestSucceeded or onRequestFailed.
 */
public class DlnaPlayRequest extends UpsVideoInfoRequest {
    private Context context;
    private PlayRequest requestDispatch;
    private PlayTimeStatistics statistics;
    private VideoPlayInfo playInfo;

    public DlnaPlayRequest(Context context, PlayRequest requestDispatch, PlayTimeStatistics statistics) {
        super(context, requestDispatch, statistics);
        this.context = context;
        this.statistics = statistics;
        this.requestDispatch = requestDispatch;
    }

    @Override
    public void resolveSource(VideoPlayInfo playInfo, RequestListener callback) {
        // Each call replaces the stored play info with the one being resolved.
        this.playInfo = playInfo;
        final VideoUrlRequest urlRequest = new VideoUrlRequest(context, requestDispatch, statistics);
        int bitrate = playInfo.bitrate;
        VideoStreamSelector selector = new VideoStreamSelector(playInfo);
        final String backupUrl = playInfo.backupUrl;
        // A null or empty backup URL is left off the selector.
        if (!TextUtils.isEmpty(backupUrl)) {
            selector.setBackupUrl(backupUrl);
        }
        // Play mode 2 sets network type "net" and mode 1 sets "local"; any other mode leaves the
        // selector's network type untouched.
        if (playInfo.getPlayMode() == 2) {
            selector.setNetworkType("net");
        } else if (playInfo.getPlayMode() == 1) {
            selector.setNetworkType("local");
        }
        final Map<String, String> headers = playInfo.headers;
        // 如果跳过广告
        if (!playInfo.skipAd) {
            urlRequest.setExtraParams(headers);
        }
        // The callback keeps this play info and listener so the outcome can be handed back to this
        // request together with them.
        urlRequest.getVideoUrl(selector, "normal_load", new NormalLoadCallback(this, playInfo, callback));
    }
}
