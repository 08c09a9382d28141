package com.youku.playerservice.util;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Device capabilities that limit the stream quality.
 */
public class DeviceUtil {

    /**
     * Highest bitrate, in kilobytes per second, that a video/avc decoder of this device accepts;
     * 0 when there is none. VideoStreamSelector compares it with the bitrate of each quality.
     */
    public static int getMaxBitrate(Context context) {
        int maxBitsPerSecond = 0;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    int upper = info.getCapabilitiesForType(type).getVideoCapabilities().getBitrateRange().getUpper();
                    maxBitsPerSecond = Math.max(maxBitsPerSecond, upper);
                }
            }
        }
        return maxBitsPerSecond / 8000;
    }
}
