/*
 * Builds the quality menu as QualityOption objects for the current stream's language. The
 * filtering matches QualityListUtil, but each option also keeps its quality code. The third
 * constructor value runs in the opposite direction to QualityListUtil's levels. There is no extra
 * quality 4 entry and no removal of repeated names, and the result is sorted by QualityOption's
 * own ordering.
 */
package com.youku.playerservice.util;

import android.text.TextUtils;

import com.youku.playerservice.data.QualityOption;
import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityUtil {
    private static Map<Integer, String> qualityNames = new HashMap<Integer, String>() {
        {
            put(StreamProfile.STREAM_3GP180, "极速");
            put(StreamProfile.STREAM_3GP240, "极速");
            put(StreamProfile.STREAM_3GP270, "流畅");
            put(StreamProfile.STREAM_FLVLD, "流畅");
            put(StreamProfile.STREAM_MP4LD, "流畅");
            put(StreamProfile.STREAM_FLV3D, "流畅");
            put(StreamProfile.STREAM_FLV3DSUPER, "流畅");

            put(StreamProfile.STREAM_3GPHD, "高清");
            put(StreamProfile.STREAM_FLVHD, "高清");
            put(StreamProfile.STREAM_MP4HD, "高清");
            put(StreamProfile.STREAM_FLV3DHD, "高清");
            put(StreamProfile.STREAM_FLV3DHDP, "高清");

            put(StreamProfile.STREAM_3GPLOGO, "超清");
            put(StreamProfile.STREAM_FLVSUPERHD, "超清");
            put(StreamProfile.STREAM_MP4HD2, "超清");
            put(StreamProfile.STREAM_FLV3DHD2, "超清");

            put(StreamProfile.STREAM_FLVHD3G, "超清");
            put(StreamProfile.STREAM_FLVHD3GHIGH, "超清");

            put(StreamProfile.STREAM_FLVHD3, "1080P");
            put(StreamProfile.STREAM_MP4HD3, "1080P");
            put(StreamProfile.STREAM_FLVSDDUBLANG, "杜比");

            put(StreamProfile.STREAM_DRMHDVIP, "1080P+");

            put(StreamProfile.STREAM_FLVOMN_DRCHD_BDDUBLANG, "超杜比");
            put(StreamProfile.STREAM_DRMHD, "超杜比");

            put(StreamProfile.STREAM_2K, "2K");
            put(StreamProfile.STREAM_2KFPS, "2K");
            put(StreamProfile.STREAM_DRM2K, "2K");
            put(StreamProfile.STREAM_DRM2KHDR10, "2K");
            put(StreamProfile.STREAM_4K, "4K");
            put(StreamProfile.STREAM_4KFPS, "4K");
            put(StreamProfile.STREAM_DRM4K, "4K");
            put(StreamProfile.STREAM_DRM4KHDR10, "4K");
            put(StreamProfile.STREAM_DRM1080PHDR10, "1080P");
        }
    };

    /**
     * Names come from QualityTable; unknown codes give "" rather than null.
     */
    public static String getQualityName(int quality) {
        String qualityName = QualityTable.getName(quality);
        return TextUtils.isEmpty(qualityName) ? "" : qualityName;
    }

    public static List<QualityOption> getQualityItems(VideoStreamSelector infoList) {
        List<QualityOption> list = new ArrayList<>();
        // A null selector or an empty bit stream list gives a new empty list; both returns give a
        // list, never null.
        if (infoList == null || CollectionUtil.isNullOrEmpty(infoList.getBitStreams()))
            return list;

        List<StreamInfo> streamInfos = infoList.getBitStreams();
        List<QualityOption> qualityItems = new ArrayList<>();

        for (StreamInfo streamInfo : streamInfos) {
            // Only streams in the current stream's language are kept, so a language switch changes
            // the menu.
            if (!streamInfo.getLanguage().equals(infoList.getCurrentBitStream().getLanguage()))
                continue;

            int quality = streamInfo.getQuality();
            if (quality == 9)
                continue;
            String qualityName = getQualityName(quality);

            // Order values: 5 gets 0, 2 gets 1, 1 gets 2, 0 gets 3 when HD2 is supported and 4
            // gets 4 when HD3 is supported; other codes add nothing.
            switch (quality) {
                case 0:
                    if (MediaPlayerProxy.isHD2Supported())
                        qualityItems.add(new QualityOption(qualityName, quality, 3));
                    break;

                case 1:
                    qualityItems.add(new QualityOption(qualityName, quality, 2));
                    break;

                case 2:
                    qualityItems.add(new QualityOption(qualityName, quality, 1));
                    break;

                case 4:
                    if (MediaPlayerProxy.isHD3Supported())
                        qualityItems.add(new QualityOption(qualityName, quality, 4));
                    break;

                case 5:
                    qualityItems.add(new QualityOption(qualityName, quality, 0));
                    break;
                default:
            }
        }

        // hd3 v2
        if (infoList.hasSupportedLanguage() && MediaPlayerProxy.isHD3Supported()) {
            String qualityName = getQualityName(99);
            // Its name comes from QualityTable and is "" if code 99 is unmapped.
            qualityItems.add(new QualityOption(qualityName, 99, 5));
        }

        // Entries sharing a name, such as two streams of the same quality, both stay after
        // sorting.
        if (!CollectionUtil.isNullOrEmpty(qualityItems)) {
            Collections.sort(qualityItems);
        }
        return qualityItems;
    }
}
