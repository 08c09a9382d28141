/*
 * Maps stream profile codes to display names. nameMap groups many codes under shared tier names
 * and backs getName and getNameForVideo. It also backs the name lookups in QualityListUtil and
 * QualityUtil. altNameMap gives resolution-prefixed names for four codes.
 */
package com.youku.playerservice.util;

import android.text.TextUtils;

import com.youku.playerservice.data.VideoStreamSelector;

import java.util.HashMap;
import java.util.Map;

public class QualityTable {
    /**
     * Filled by double-brace initializer blocks, so each map is an anonymous HashMap subclass
     * populated once at class load.
     */
    private static Map<Integer, String> nameMap = new HashMap<Integer, String>() {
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
            put(StreamProfile.STREAM_FLVSDDUBLANG, "1080P-杜比");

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

    private static final Map<Integer, String> altNameMap = new HashMap<Integer, String>() {
        {
            put(StreamProfile.STREAM_FLVLD, "270P 极速");
            put(StreamProfile.STREAM_FLVHD, "480P 高清");
            put(StreamProfile.STREAM_FLVSUPERHD, "720P 超清");
            put(StreamProfile.STREAM_FLVSDDUBLANG, "1080P");
        }
    };

    public static String getName(int quality) {
        // Gives null for any code not listed above; QualityUtil.getQualityName turns that into "".
        return nameMap.get(quality);
    }

    // quality 99 is the hd3v2 stream, named by its dolby stream type
    public static String getNameForVideo(VideoStreamSelector videoInfo) {
        // Any code other than 99 is looked up in nameMap and gives null when unmapped; 99 gives
        // null when the Dolby type lacks the marker.
        return videoInfo.getCurrentQuality() == 99 ? parseHd3v2Name(videoInfo.getDolbyStreamType()) : nameMap.get(videoInfo.getCurrentQuality());
    }

    /**
     * Returns the piece after the first "hd3v2" marker, e.g. "hd3v2abc" gives "abc". Null or empty
     * input gives null. Input without text after the marker also gives null.
     */
    public static String parseHd3v2Name(String hd3v2) {
        // split reads the marker as a regular expression, but it has no special characters, so it
        // matches literally. Text before the marker is dropped and a second marker ends the piece:
        // "xhd3v2ahd3v2b" gives "a". split removes trailing empty pieces, so "xhd3v2" leaves one
        // piece and gives null.
        if (!TextUtils.isEmpty(hd3v2)) {
            String[] names = hd3v2.split("hd3v2");
            if (names != null && names.length > 1) {
                return names[1];
            }
        }
        return null;
    }

    /**
     * Returns the map itself, not a copy, so changes made through it are seen by getAltName.
     */
    public static Map<Integer, String> getAltNameMap() {
        return altNameMap;
    }

    public static String getAltName(int quality) {
        return altNameMap.get(quality);
    }
}
