/*
 * Result contract for a video-info lookup: either the info with its keyword table, or a status
 * code with a description.
 */
package com.youku.cloud.download;

import com.youku.upsplayer.module.KeywordTable;
import com.youku.upsplayer.module.VideoInfo;

public interface DownloadCallback {
    void onInfoReceived(VideoInfo info, KeywordTable tbl);
    
    void onError(int statusCode, String errorDesc);
}
