package com.youku.playerservice.util;

/**
 * Stream profile codes keyed in QualityTable. The five profiles the UPS stream types name
 * (mp4hd2, mp4hd, flvhd, mp4hd3, 3gphd) carry the quality code the player uses for them
 * (0, 1, 2, 4, 5), so QualityTable.getName(quality) names a stream; the others take codes of
 * their own above 100.
 */
public final class StreamProfile {
    public static final int STREAM_3GP180 = 100;
    public static final int STREAM_3GP240 = 101;
    public static final int STREAM_3GP270 = 102;
    public static final int STREAM_FLVLD = 103;
    public static final int STREAM_MP4LD = 104;
    public static final int STREAM_FLV3D = 105;
    public static final int STREAM_FLV3DSUPER = 106;
    public static final int STREAM_3GPHD = 5;
    public static final int STREAM_FLVHD = 2;
    public static final int STREAM_MP4HD = 1;
    public static final int STREAM_FLV3DHD = 107;
    public static final int STREAM_FLV3DHDP = 108;
    public static final int STREAM_3GPLOGO = 109;
    public static final int STREAM_FLVSUPERHD = 110;
    public static final int STREAM_MP4HD2 = 0;
    public static final int STREAM_FLV3DHD2 = 111;
    public static final int STREAM_FLVHD3G = 112;
    public static final int STREAM_FLVHD3GHIGH = 113;
    public static final int STREAM_FLVHD3 = 114;
    public static final int STREAM_MP4HD3 = 4;
    public static final int STREAM_FLVSDDUBLANG = 115;
    public static final int STREAM_DRMHDVIP = 116;
    public static final int STREAM_FLVOMN_DRCHD_BDDUBLANG = 117;
    public static final int STREAM_DRMHD = 118;
    public static final int STREAM_2K = 119;
    public static final int STREAM_2KFPS = 120;
    public static final int STREAM_DRM2K = 121;
    public static final int STREAM_DRM2KHDR10 = 122;
    public static final int STREAM_4K = 123;
    public static final int STREAM_4KFPS = 124;
    public static final int STREAM_DRM4K = 125;
    public static final int STREAM_DRM4KHDR10 = 126;
    public static final int STREAM_DRM1080PHDR10 = 127;
}
