/*
 * Turns the bit streams of a stream selector into a sorted list of quality entries. Only streams
 * in the current stream's language are kept. Quality codes 2, 1 and 5 always give an entry, codes
 * 0 and 4 give one only when MediaPlayerProxy reports support for them, and any other code is
 * dropped. Each entry holds the name from QualityTable, the code and a fixed third value from 1 to
 * 5. The list is then ordered by TimeSegment's own comparison.
 */
package com.youku.player2.animation;

import com.youku.player2.videoinfo.TimeSegment;
import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.util.CollectionUtil;
import com.youku.playerservice.util.QualityTable;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QualityListBuilder {

    public static List<TimeSegment> buildQualityList(VideoStreamSelector selector) {
        List<TimeSegment> qualityList = new ArrayList<TimeSegment>();
        // A null selector or an empty stream list gives an empty list, never null.
        if ((selector == null) || CollectionUtil.isNullOrEmpty(selector.getBitStreams())) {
            return qualityList;
        }
        // getCurrentBitStream() is read for every stream, so it must be non-null whenever streams
        // exist.
        for (StreamInfo streamInfo : selector.getBitStreams()) {
            // Only streams in the current language; quality 9 is never offered
            if (streamInfo.getLanguage().equals(selector.getCurrentBitStream().getLanguage()) && (streamInfo.getQuality() != 9)) {
                String qualityName = QualityTable.getName(streamInfo.getQuality());
                switch (streamInfo.getQuality()) {
                    case 2:
                        // For example, a stream with quality 2 becomes an entry of its name, 2 and
                        // 4, while quality 0 gets 2 as its third value.
                        qualityList.add(new TimeSegment(qualityName, streamInfo.getQuality(), 4));
                        break;
                    case 1:
                        qualityList.add(new TimeSegment(qualityName, streamInfo.getQuality(), 3));
                        break;
                    case 0:
                        if (MediaPlayerProxy.isHD2Supported()) qualityList.add(new TimeSegment(qualityName, streamInfo.getQuality(), 2));
                        break;
                    case 4:
                        if (MediaPlayerProxy.isHD3Supported()) qualityList.add(new TimeSegment(qualityName, streamInfo.getQuality(), 1));
                        break;
                    case 5:
                        qualityList.add(new TimeSegment(qualityName, streamInfo.getQuality(), 5));
                        break;
                    default:
                        break;
                }
            }
        }
        // The emptiness check only skips sorting; an empty list is still returned.
        if(!CollectionUtil.isNullOrEmpty(qualityList)) {
            Collections.sort(qualityList);
        }
        return qualityList;
    }
}
