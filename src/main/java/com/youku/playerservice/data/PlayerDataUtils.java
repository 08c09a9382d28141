package com.youku.playerservice.data;

/**
 * Classifies UPS stream_type names. "mp5…" is the H.265 form of the "mp4…" type of the same
 * quality, "hd3v2…" is Dolby (99) and the media type "audio" is audio only (9).
 */
public class PlayerDataUtils {

    /**
     * Returns null for null or unknown names.
     */
    public static StreamTypeInfo parseStreamType(String streamType) {
        if (streamType == null) {
            return null;
        }
        if ("audio".equals(streamType)) {
            return new StreamTypeInfo(streamType, "AUDIO", 9, false);
        }
        if (streamType.startsWith("hd3v2")) {
            return new StreamTypeInfo(streamType, "DOLBY", 99, false);
        }
        boolean h265 = streamType.startsWith("mp5");
        String name = h265 ? "mp4" + streamType.substring(3) : streamType;
        if ("3gphd".equals(name)) {
            return new StreamTypeInfo(streamType, "SD", 5, h265);
        } else if ("flvhd".equals(name)) {
            return new StreamTypeInfo(streamType, "HD", 2, h265);
        } else if ("mp4hd".equals(name)) {
            return new StreamTypeInfo(streamType, "FHD", 1, h265);
        } else if ("mp4hd2".equals(name)) {
            return new StreamTypeInfo(streamType, "2K", 0, h265);
        } else if ("mp4hd3".equals(name)) {
            return new StreamTypeInfo(streamType, "4K", 4, h265);
        }
        return null;
    }

    /** The Dolby stream type the client asks UPS for. */
    public static String getDolbyStreamType() {
        return "hd3v2";
    }
}
