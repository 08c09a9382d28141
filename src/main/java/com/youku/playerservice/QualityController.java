/*
 * Changes playback quality on the controller. changeQuality first points the video info at the bit
 * stream matching the target quality. It then either restarts playback (stop or release, then
 * prepare) or switches smoothly by passing the stream URL as a player option and running the seek
 * chain. It reports which path it took through onProgressUpdate, with 1 for a restart and 2 for a
 * smooth switch.
 */
package com.youku.playerservice;

import android.text.TextUtils;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.util.CollectionUtil;
import com.youku.uplayer.LogTag;

import java.util.List;

/**
 * 清晰度切换相关操作
 */
public class QualityController {

    private NativePlayerController player;

    public QualityController(NativePlayerController playerProxy) {
        this.player = playerProxy;
    }


    /**
     * 选中与当前码流同名且清晰度为 changeTo 的码流
     *
     * @param current
     * @param changeTo
     * @return 始终返回 changeTo
     */
    public int selectStream(int current, int changeTo) {
        if (current == changeTo) {
            PlayerLog.error(LogTag.TAG_PLAYER, "current = changeTo = " + current + " ,return");
            return changeTo;
        }

        // Only a stream with the current stream's name qualifies. A stream named A moving from
        // quality 3 to 5 selects the A stream at quality 5; if there is none, the selection stays
        // unchanged.
        final List<StreamInfo> bitList = player.getVideoInfo().getBitStreams();
        StreamInfo currentBit = player.getVideoInfo().getCurrentBitStream();
        // With no current stream or an empty list, nothing changes.
        if (currentBit == null || CollectionUtil.isNullOrEmpty(bitList)) {
            return changeTo;
        }
        for (StreamInfo bit : bitList) {
            if (bit != null && bit.getQuality() == changeTo && bit.getName().equals(currentBit.getName())) {
                player.getVideoInfo().setCurrentBitStream(bit);
                return changeTo;
            }
        }

        return changeTo;
    }

    /**
     * A supported player is stopped, and any other player is released; prepare then runs again in
     * both cases.
     */
    public void changeQualityByRestart(int changeTo) {
        PlayerLog.debug(LogTag.TAG_PLAYER, "changeVideoQualityByRestart:" + changeTo);
        if (player.isPlayerSupported()) {
            player.stop();
        } else {
            player.releasePlayer();
        }
        player.prepare();
    }

    public void changeQuality(int changeTo, boolean onlyChangeStreamInfo) {
        int current = player.getVideoInfo().getCurrentQuality();
        // 更新清晰度信息
        selectStream(current, changeTo);
        // When onlyChangeStreamInfo is false, every change restarts.
        if (!onlyChangeStreamInfo) {
            changeQualityByRestart(changeTo);
            player.onProgressUpdate(1, current, changeTo);
            return;
        }
        // A restart is forced in states 2, 9, 4, 10 and 11, when switching to quality 9 or 99, or
        // when switching from quality 9. For example, state 6 going from quality 2 to 3 takes the
        // smooth path.
        if (player.getCurrentState() == 2 
                || player.getCurrentState() == 9 
                || player.getCurrentState() == 4 
                || player.getCurrentState() == 10 
                || player.getCurrentState() == 11 
                || changeTo == 9 
                || changeTo == 99 
                || current == 9) {
            changeQualityByRestart(changeTo);
            player.onProgressUpdate(1, current, changeTo);
        } else {
            // The smooth path reports progress before switching, while the restart path reports
            // after.
            player.onProgressUpdate(2, current, changeTo);
            changeVideoQualitySmooth(changeTo);
        }

    }

    public void changeVideoQualitySmooth(int changeTo) {
        PlayerLog.debug(LogTag.TAG_PLAYER, "changeVideoQualitySmooth:" + changeTo);
        if (player.getVideoInfo() != null) {
            // A non-empty DRM key or URL is passed as player option 11 before the seek chain runs.
            if (player.getVideoInfo().getDrmKeyOrUrl() != null) {
                String realUrl = player.getVideoInfo().getDrmKeyOrUrl();
                if (!TextUtils.isEmpty(realUrl)) {
                    player.setPlayerOption(11, realUrl);
                }
            }
        }
        player.runSeekChain();
    }

}
