/*
 * Player service that moves the current video to another quality by picking a matching bit stream
 * in the video info. It reads the player controller from the context once, when it is built.
 */
package com.youku.player2.plugin.changequality;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.Task;
import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class QualitySwitcher implements IPlayerService {
    private PlayerContext playerContext;
    private PlayerController playerService;

    private List<Task<Integer>> listeners = new ArrayList();

    public QualitySwitcher(PlayerContext playerContext){
        this.playerContext = playerContext;
        playerService = playerContext.getPlayerCallback();
    }

    // Switches to the stream of the requested quality that has the same format as the current one.
    public int selectQuality(int quality){
        // Requesting the quality already playing changes nothing. Nothing changes either when
        // there is no current stream, when the stream list is empty, or when no stream matches
        // both quality and format. In every case the requested quality is returned.
        if(playerService.getVideoInfo().getCurrentQuality() != quality ){
            List<StreamInfo> streams = playerService.getVideoInfo().getBitStreams();
            StreamInfo currStream = playerService.getVideoInfo().getCurrentBitStream();
            if( null != currStream ){
                if ( !CollectionUtil.isNullOrEmpty(streams) ) {
                    for (StreamInfo stream : streams) {
                        if ( null != stream && stream.getQuality() == quality ) {
                            // Keeping the current format means only the quality changes. For
                            // example, with the current stream in format F at quality 2, a request
                            // for 3 skips a quality-3 stream in format G and takes the first
                            // quality-3 stream in format F.
                            if( stream.getFormat().equals(currStream.getFormat()) ) {
                                playerService.getVideoInfo().setCurrentBitStream(stream);
                                VideoStreamSelector selector = playerService.getVideoInfo();
                                selector.setBufferSeconds(selector.getStartPosition());
                                return quality;
                            }

                        }
                    }
                }
            }
        }
        return quality;
    }
}
