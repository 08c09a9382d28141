package com.youku.uplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Player engine facade. So far only the device checks used when choosing a stream quality.
 */
public class MediaPlayerProxy {

    /** Whether a video/avc decoder can play 1280x720. */
    public static boolean isHD2Supported() {
        return isAvcSizeSupported(1280, 720);
    }

    /** Whether a video/avc decoder can play 1920x1080. */
    public static boolean isHD3Supported() {
        return isAvcSizeSupported(1920, 1080);
    }

    private static boolean isAvcSizeSupported(int width, int height) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)
                        && info.getCapabilitiesForType(type).getVideoCapabilities().isSizeSupported(width, height)) {
                    return true;
                }
            }
        }
        return false;
    }
}
