/*
 * Turns a resolved video into a DLNA projection request: it picks a definition index, finds a
 * playable URL, checks it, and starts projection on the target device. For cached playback it
 * first looks for an MP4 CDN URL. Without one, an offline-playable video triggers a new URL
 * request through the operator, and otherwise the operator's own stream URL is used. Non-cached
 * playback takes the stream URL from the resolved video directly.
 */
package com.youku.player2.plugin.dlna;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;
import com.youku.player2.videoinfo.VideoInfoHolder;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

class ProjStarter implements ProjectionCallback {
    final DlnaOperator owner;
    
    public ProjStarter(DlnaOperator owner) {
        this.owner = owner;
    }
    
    @Override
    public void onRequest(VideoInfoHolder videoInfo, int position, boolean cached, Client device) {
        // A null video, which LoadCallback passes on error, or a missing device ends the call
        // without projecting.
        if (videoInfo == null || device == null) {
            return;
        }
        
        String def = owner.resolveDefinition(videoInfo);
        int defIdx = DlnaOperator.findDefinitionIndex(videoInfo.getPlayerInfo(), def);
        // A lookup result of -1 is replaced by the player's current quality and 99 by the
        // operator's definition index; both replacements need a player with video info, otherwise
        // the raw value is used.
        if (defIdx == -1 && owner.playerController != null && owner.playerController.getVideoInfo() != null) {
            defIdx = owner.playerController.getVideoInfo().getCurrentQuality();
        } else if (defIdx == 99 && owner.playerController != null && owner.playerController.getVideoInfo() != null) {
            defIdx = owner.getDefinitionIndex();
        }
        
        String url = "";
        if (cached) {
            final String formatStr = owner.formatForIndex(defIdx);
            url = owner.findMp4CdnUrl(videoInfo, null, formatStr);
            // With no valid MP4 URL and an offline-playable video, the URL is requested again with
            // cached set to false from the video's start position, and this call returns without
            // projecting.
            if (!StrUtil.isValidStr(url) && owner.playerController != null && owner.playerController.getVideoInfo() != null
                    && owner.playerController.getVideoInfo().isOfflinePlayable()) {
                owner.requestVideoUrl(videoInfo.getPlayerInfo().getVideoEncodeId(), videoInfo.getPlayerInfo()
                        .getStartPosition(), false, device, owner.callback);
                return;
            } 
            
            // Otherwise an invalid MP4 URL falls back to the operator's video stream URL for the
            // same definition index.
            if (owner.playerController != null && owner.playerController.getVideoInfo() != null && owner.getVideoInfo() != null
                    && !StrUtil.isValidStr(url)) {
                LogEx.i("DlnaOpreater", "ups get mp4 fail use m3u8");
                url = owner.getVideoInfo().getStreamUrl(defIdx);
            }
        } else {
            url = videoInfo.getStreamUrl(defIdx);
        }

        if (!StrUtil.isValidStr(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            LogEx.e("DlnaOpreater", "invalid proj url");
            return;
        }
        
        int duration = videoInfo.getPlayerInfo().getDurationMs();
        String vid = videoInfo.getPlayerInfo().getVideoEncodeId();
        // The request starts at the caller's position, not the video's start position, and carries
        // the definition name rather than the index.
        DlnaPublic.DlnaProjReq req = new DlnaPublic.DlnaProjReqBuilder()
        .setClient(device)
        .setUrl(url)
        .setTitle(videoInfo.getPlayerInfo().getVideoTitle())
        .setProjMode(DlnaPublic.DlnaProjMode.NORMAL_2)
        .setVid(vid)
        .setDuration(duration)
        .setStartPos(position)
        .setDefinition(def)
        .build();
        
        DlnaApiBu.api().proj().start(req);
    }
   
}
