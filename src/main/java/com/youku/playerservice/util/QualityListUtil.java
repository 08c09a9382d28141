/*
 * Builds the ordered list of distinct quality labels for the current stream's language. Streams in
 * other languages and quality 9 are skipped, and each remaining quality maps to a sort level.
 * Extra entries for quality 99 and quality 4 are added from stream-wide flags. The items are then
 * sorted by level and repeated labels are dropped.
 */
package com.youku.playerservice.util;

import android.text.TextUtils;

import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class QualityListUtil {

    public static String getQualityName(int quality) {
        String qualityName = QualityTable.getName(quality);
        return TextUtils.isEmpty(qualityName) ? "" : qualityName;
    }

    public static List<String> getAvailableQualities(VideoStreamSelector infoList) {
        List<String> list = new ArrayList<String>();
        if (infoList == null || CollectionUtil.isNullOrEmpty(infoList.getBitStreams()))
            return list;

        List<StreamInfo> streamInfos = infoList.getBitStreams();

        List<QualityItem> qualityItems = new ArrayList<QualityItem>();
        for (StreamInfo streamInfo : streamInfos) {
            if (!streamInfo.getLanguage().equals(infoList.getCurrentBitStream().getLanguage()))
                continue;

            int quality = streamInfo.getQuality();
            if (quality == 9)
                continue;
            String qualityName = getQualityName(quality);

            // Levels set menu order: quality 4 at 1 and 0 at 2, each only when the player reports
            // support, then 1 at 3, 2 at 4 and 5 at 5; other codes are left out.
            switch (quality) {
                case 0:
                    if (MediaPlayerProxy.isHD2Supported())
                        qualityItems.add(new QualityItem(qualityName, 2));
                    break;

                case 1:
                    qualityItems.add(new QualityItem(qualityName, 3));
                    break;

                case 2:
                    qualityItems.add(new QualityItem(qualityName, 4));
                    break;

                case 4:
                    if (MediaPlayerProxy.isHD3Supported())
                        qualityItems.add(new QualityItem(qualityName, 1));
                    break;

                case 5:
                    qualityItems.add(new QualityItem(qualityName, 5));
                    break;
                default:
            }
        }

        // hd3 v2
        if (infoList.hasSupportedLanguage() && MediaPlayerProxy.isHD3Supported()) {
            String qualityName = getQualityName(99);
            qualityItems.add(new QualityItem(qualityName, 0));
        }

        // This can add quality 4 a second time at the same level as the loop did; the label check
        // below keeps one.
        if (infoList.hasMp4Hd3() && !infoList.hasQuality4K() && MediaPlayerProxy.isHD3Supported()) {
            String qualityName = getQualityName(4);
            qualityItems.add(new QualityItem(qualityName, 1));
        }

        if (!CollectionUtil.isNullOrEmpty(qualityItems)) {
            // Sorting before the duplicate check keeps labels in level order: streams of qualities
            // 2, 1 and 5 come out as the names of 1, 2 and 5.
            Collections.sort(qualityItems);
            for (QualityItem qualityItem : qualityItems) {
                if (!list.contains(qualityItem.label)) {
                    list.add(qualityItem.label);
                }
            }
        }

        return list;
    }

}
